package brilato.gdmp.command;

import brilato.gdmp.l10n.Messages;
import brilato.gdmp.service.IGDMPService;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

/**
 * An abstract representation of GDMP deselect element commands.
 */
public abstract class DeselectElement {
	
	private Logger logger;
	@Inject
	@Translation
	private Messages messages;
	/**
	 * Null until the first check, so the first result is always logged.
	 */
	private Boolean lastCheckCanExecute;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		// getClass() gives the concrete subclass, so log lines name the actual command.
		this.logger = loggerProvider.getClassLogger(getClass());
	}

	/**
	 * Executes a command that deselects an element.
	 *
	 * Executes {@code deselect(IGDMPService gdmpService)} method using parameters
	 */
	public @Execute void execute(IGDMPService gdmpService) {
		logger.info(messages.command_executed, getID());
		deselect(gdmpService);
	}
	
	/**
	 * Command ID used in log messages.
	 */
	abstract String getID();
	
	/**
	 * Clears this command's kind of selection in the service.
	 */
	abstract void deselect(IGDMPService gdmpService);
	
	/**
	 * Verifies if the command can be executed for the given GDMP
	 */
	@CanExecute public boolean canExecute(IGDMPService gdmpService) {
		boolean can = checkCanCondition(gdmpService);
		tryToLogCanExecute(can);
		return can;
	}

	private boolean checkCanCondition(IGDMPService gdmpService) {
		// Enabled only when a GDMP is selected and this command's element is selected too, so
		// deselecting nothing is never offered.
		if (gdmpService.getSelection() != null && getSelection(gdmpService) != null)
			return true;
		return false;
	}
	
	/**
	 * Returns the currently selected element of this kind, or null if none.
	 */
	abstract String getSelection(IGDMPService gdmpService);
	/**
	 * Logs the result of check for an command.
	 */
	private void tryToLogCanExecute(boolean can) {
		// Logs only when the result differs from the previous check (XOR), so repeated checks with
		// the same outcome stay out of the log.
		boolean log = lastCheckCanExecute != null ? lastCheckCanExecute ^ can : true;
		lastCheckCanExecute = can;
		if (log)
			logger.info(messages.command_can_executed_result, getID(), can);
	}
}
