package brilato.gdmp.command;

import brilato.gdmp.GDMP;
import brilato.gdmp.l10n.Messages;
import brilato.gdmp.service.IGDMPService;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

/**
 * An abstract representation of GDMP add element commands.
 */
public abstract class AddElement {
	
	public static final String ELEMENT_PARAMETER = "element";
	protected Logger logger;
	/**
	 * Null until the first check, so the first result is always logged.
	 */
	private Boolean lastCheckCanExecute;
	@Inject
	@Translation
	protected Messages messages;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		// getClass() gives the concrete subclass, so log lines name the actual command.
		this.logger = loggerProvider.getClassLogger(getClass());
	}
	/**
	 * Executes a command of adding an element. 
	 * Executes {@code add(element, gdmpService)} method using parameters.
	 */
	public @Execute boolean execute(@Named(ELEMENT_PARAMETER) String element, IGDMPService gdmpService) {
		// The raw String is passed on; subclasses cast or convert it in add.
		logger.info(messages.command_executed, getID());
		return add(element, gdmpService);
	}
	
	/**
	 * Get ID of the command.
	 */
	abstract String getID();
	
	/**
	 * Adds the element from the parameter to the GDMP model.
	 *
	 * @param name - element to add
	 * @param gdmpService - GDMPService
	 * @return if adding was successful
	 */
	abstract boolean add(Object name, IGDMPService gdmpService);

	/**
	 * Verifies if the command can be executed for the given GDMP
	 */
	@CanExecute public boolean canExecute(@Optional @Named(ELEMENT_PARAMETER) String nameElement, IGDMPService gdmpService) {
		// nameElement is @Optional, so it is null when the parameter is absent and
		// GDMP.checkCanAdd receives that null.
		boolean can = GDMP.checkCanAdd(gdmpService.getSelection(), getField(), nameElement);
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
