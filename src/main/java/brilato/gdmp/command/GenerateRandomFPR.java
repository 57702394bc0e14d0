/*
 * Generates a random preference structure for the selected expert and criterion. canExecute reads
 * the service's current GDMP, expert and criterion and checks that the preference for that pair
 * has domains; execute passes the same three values to generateRandomStructure. The last check
 * result is kept so only changes are logged.
 */
package brilato.gdmp.command;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.gdmp.GDMP;
import brilato.gdmp.l10n.Messages;
import brilato.gdmp.service.IGDMPService;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

/**
 * Executes the generation of a random FPR
 */
public class GenerateRandomFPR {

	public static final String ID = "brilato.gdmp.command.generate_random_fpr";
	private Logger logger;
	private Boolean lastCheckCanExecute;
	@Inject
	@Translation
	private Messages messages;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		this.logger = loggerProvider.getClassLogger(getClass());
	}

	/**
	 * Executes the generateRandomStructure method of GDMPService
	 */
	public @Execute boolean execute(IGDMPService gdmpService) {
		logger.info(messages.command_executed, ID);
		return gdmpService.generateRandomStructure(gdmpService.getSelection(), gdmpService.getSelectedExpert(),
				gdmpService.getSelectedCriterion());
	}

	/**
	 * Checks if the command can be executed for the given selection, there must be
	 * an expert and a criterion selected for command
	 */
	@CanExecute public boolean canExecute(IGDMPService gdmpService) {
		boolean can = checkCanCondition(gdmpService.getSelection(), gdmpService.getSelectedExpert(),
				gdmpService.getSelectedCriterion());
		tryToLogCanExecute(can);
		return can;
	}

	private boolean checkCanCondition(GDMP gdmp, String expertName, String criterion) {
		// The expert name must be non-empty, while the criterion is only checked for null.
		if (gdmp != null && (expertName != null && criterion != null && !expertName.isEmpty())) {
			// For the "brilato.lpr" and "brilato.hlpr" structures a single getDomain call, given a
			// one-element array holding a new Object, decides.
			if (gdmp.getStructure().equals("brilato.lpr")||gdmp.getStructure().equals("brilato.hlpr")) {
				String domainCode =  gdmp.getPreference(expertName, criterion).getDomain(new Object[] { new Object() });
				if(domainCode ==  null)
					return false;
			} else if (gdmp.getStructure().equals(DecisionMatrix.ID)) {
				// For a decision matrix every cell needs a domain; 2 criteria by 3 alternatives
				// means 6 getDomain calls, and the first null rejects. Other structures skip
				// domain checks.
				for (int i = 0; i < ((DecisionMatrix) gdmp.getPreference(expertName, criterion))
						.getNumberOfCriteria(); i++) {
					for (int j = 0; j < ((DecisionMatrix) gdmp.getPreference(expertName, criterion))
							.getNumberOfAlternatives(); j++) {
						String domainCode = gdmp.getPreference(expertName, criterion).getDomain(new Object[] { i, j });
						if (domainCode == null )
							return false;
					}
				}
			}
			// Passing the domain checks is not enough: the expert must also be in the GDMP's
			// expert list.
			return gdmp.getExperts().contains(expertName);
		}
		return false;
	}

//	Used to log the result of the can execute only if it has changed
	private void tryToLogCanExecute(boolean can) {
		// XOR is true only when the new result differs from the previous one, so logging happens
		// on the first check and on each change.
		boolean log = lastCheckCanExecute != null ? lastCheckCanExecute ^ can : true;
		lastCheckCanExecute = can;
		if (log)
			logger.info(messages.command_can_executed_result, ID, can);
	}
}
