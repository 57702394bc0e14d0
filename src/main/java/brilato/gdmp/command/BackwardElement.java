package brilato.gdmp.command;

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
 * An abstract representation of GDMP backward element commands.
 */
public abstract class BackwardElement {
	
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
	 * Executes a command of backwarding element. 
	 * Executes {@code backward(String element, IGDMPService gdmpService)} method.
	 */
	public @Execute boolean execute(IGDMPService gdmpService) {
		logger.info(messages.command_executed, getID());
		// The element is read from the selection again here rather than kept from canExecute, so
		// the current selection is moved.
		return backward(getElement(gdmpService), gdmpService);
	}
	
	/**
	 * Get ID of the command.
	 */
	abstract String getID();
	
	/**
	 * Moves the element at the position in the GDMP model to the previous position.
	 *
	 * @param element - element to move
	 * @param gdmpService - GDMPService
	 * @return if moving was successful
	 */
	abstract boolean backward(String element, IGDMPService gdmpService);
	
	/**
	 * Get element that is selected from list in view.
	 */
	abstract String getElement(IGDMPService gdmpService);

	/**
	 * Verifies if the command can be executed for the given GDMP
	 */
	@CanExecute public boolean canExecute(IGDMPService gdmpService) {
		// Checks the same selected element that execute moves, within the list named by getField.
		boolean can = GDMP.checkCanBackward(gdmpService.getSelection(), getField(), getElement(gdmpService));
		tryToLogCanExecute(can);
		return can;
	}
	
	/**
	 * Get field that stores elements (list) of GDMP
	 */
	abstract String getField();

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
