/*
 * Moves the selected expert one position back: BackwardElement.execute reads the current expert
 * selection through getElement and passes it to backwardExpert, while canExecute checks it against
 * "experts".
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Backward {@link Expert} in GDMP
 */
public class BackwardExpert extends BackwardElement {
	
	public static final String ID = "brilato.gdmp.command.backward_expert";

	@Override
	String getID() {
		return ID;
	}
	
	@Override
	boolean backward(String element, IGDMPService gdmpService) {
		return gdmpService.backwardExpert(element);
	}

	@Override
	String getElement(IGDMPService gdmpService) {
		return gdmpService.getSelectedExpert();
	}

	@Override
	String getField() {
		return "experts";
	}
}
