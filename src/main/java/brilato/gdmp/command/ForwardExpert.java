/*
 * Moves the selected expert one position forward: ForwardElement.execute reads the current expert
 * selection through getElement and passes it to forwardExpert, while canExecute checks it against
 * "experts".
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Forwards {@link Expert} in GDMP
 */
public class ForwardExpert extends ForwardElement {
	
	public static final String ID = "brilato.gdmp.command.forward_expert";

	@Override
	String getID() {
		return ID;
	}
	
	@Override
	boolean forward(String element, IGDMPService gdmpService) {
		return gdmpService.forwardExpert(element);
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
