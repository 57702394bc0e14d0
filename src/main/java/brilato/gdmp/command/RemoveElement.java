/*
 * Base for commands that remove the selected element of a GDMP. The framework calls canExecute,
 * which passes the current selection, the subclass's field name and the selected element to
 * GDMP.checkCanRemove. It then calls execute, which logs and hands that same element to the
 * subclass's remove. Each subclass only supplies the id, the lookup, the removal call and the
 * field name.
 */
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

public abstract class RemoveElement {

	private Logger logger;
	private Boolean lastCheckCanExecute;
	@Inject
	@Translation
	private Messages messages;
	
	/**
	 * Both execute and canExecute log through this logger, so they rely on this injection having
	 * run.
	 */
	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		logger = loggerProvider.getClassLogger(getClass());
	}

	@Execute
	public boolean execute(IGDMPService gdmpService) {
		logger.info(messages.command_executed, getID());
		return remove(getElement(gdmpService), gdmpService);
	}
	
	abstract String getID();
	
	abstract boolean remove(Object element, IGDMPService gdmpService);
	
	abstract Object getElement(IGDMPService gdmpService);
	
	@CanExecute
	public boolean canExecute(IGDMPService gdmpService) {
		boolean can = GDMP.checkCanRemove(gdmpService.getSelection(), getField(), getElement(gdmpService));
		tryToLogCanExecute(can);
		return can;
	}
	
	abstract String getField();
	
	private void tryToLogCanExecute(boolean can) {
		// The result is logged on the first check and then only when it changes. XOR is true only
		// on a flip, so true then true stays silent, while true then false logs.
		boolean log = lastCheckCanExecute != null ? lastCheckCanExecute ^ can : true;
		lastCheckCanExecute = can;
		if (log) {
			logger.info(messages.command_can_executed_result, getID(), can);
		}
	}
}
