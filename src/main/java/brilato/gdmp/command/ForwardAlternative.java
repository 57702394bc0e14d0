/*
 * Moves the selected alternative one position forward: ForwardElement.execute reads the current
 * alternative selection through getElement and passes it to forwardAlternative, while canExecute
 * checks it against "alternatives".
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Forwards {@link Alternative} in GDMP
 */
public class ForwardAlternative extends ForwardElement {
	
	public static final String ID = "brilato.gdmp.command.forward_alternative";

	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean forward(String element, IGDMPService gdmpService) {
		return gdmpService.forwardAlternative(element);
	}

	@Override
	String getElement(IGDMPService gdmpService) {
		return gdmpService.getSelectedAlternative();
	}
	
	@Override
	String getField() {
		return "alternatives";
	}
}
