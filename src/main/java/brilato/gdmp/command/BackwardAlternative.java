/*
 * Moves the selected alternative one position back: BackwardElement.execute reads the current
 * alternative selection through getElement and passes it to backwardAlternative, while canExecute
 * checks it against "alternatives".
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Backward {@link Alternative} in GDMP
 */
public class BackwardAlternative extends BackwardElement {

	public static final String ID = "brilato.gdmp.command.backward_alternative";
	
	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean backward(String element, IGDMPService gdmpService) {
		return gdmpService.backwardAlternative(element);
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
