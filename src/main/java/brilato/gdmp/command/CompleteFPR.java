package brilato.gdmp.command;

import brilato.fpr.command.CompleteFPRHandler;
import brilato.gdmp.GDMP;
import brilato.gdmp.l10n.Messages;
import brilato.gdmp.service.IGDMPService;
import brilato.structure.Structure;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

/**
 * Executes the complete FPR
 */
public class CompleteFPR {

	public static final String ID = "brilato.gdmp.command.complete_fpr";
	private Logger logger;
	/**
	 * Null until the first check, so the first result is always logged.
	 */
	private Boolean lastCheckCanExecute;
	@Inject
	private EHandlerService handlerService;
	@Inject
	private ECommandService commandService;
	@Inject
	@Translation
	private Messages messages;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		this.logger = loggerProvider.getClassLogger(getClass());
	}

	/**
	 * Executes the completeFPR method of GDMPService
	 */
	public @Execute boolean execute(IGDMPService gdmpService) {
		logger.info(messages.command_executed, ID);
		return gdmpService.completeFPR(gdmpService.getSelection(), gdmpService.getSelectedExpert(),
				gdmpService.getSelectedCriterion());
	}

	/**
	 * Checks if the command can be executed for the given selection
	 */
	@CanExecute public boolean canExecute(IGDMPService gdmpService) {
		boolean can = checkCanCondition(gdmpService.getSelection(), gdmpService.getSelectedExpert(),
				gdmpService.getSelectedCriterion());
		tryToLogCanExecute(can);
		return can;
	}

	private boolean checkCanCondition(GDMP gdmp, String expertName, String criterion) {
		// Requires a GDMP, a non-empty expert name and the criterion, whose preference execute
		// completes.
		if (gdmp != null && (expertName != null && !expertName.isEmpty())) {
			// Checked first because indexOf returns -1 for a missing name and get(-1) would throw.
			if (!gdmp.getExperts().contains(expertName) || !gdmp.getCriteria().contains(criterion))
				return false;
			// Preferences are stored per expert, one entry for each criterion, as execute reads them.
			return completeFPRCommandCanExecute(gdmp.getPreferences().get(
					gdmp.getCriteria().size() * gdmp.getExperts().indexOf(expertName) + gdmp.getCriteria().indexOf(criterion)));
		}
		return false;
	}

//	Check can execute of the complete_fpr command for the given FPR
	private boolean completeFPRCommandCanExecute(Structure fpr) {
		// Delegates to the brilato.fpr complete_fpr command, passing the structure as its "fpr"
		// parameter; that handler's check is the result.
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("fpr", fpr);
		return handlerService.canExecute(commandService.createCommand(CompleteFPRHandler.ID, parameters));
	}

//	Used to log the result of the can execute only if it has changed
	private void tryToLogCanExecute(boolean can) {
		// XOR with the previous result, so only changes are logged.
		boolean log = lastCheckCanExecute != null ? lastCheckCanExecute ^ can : true;
		lastCheckCanExecute = can;
		if (log)
			logger.info(messages.command_can_executed_result, ID, can);
	}
}
