/*
 * Moves the selected criterion one position forward: ForwardElement.execute reads the current
 * criterion selection through getElement and passes it to forwardCriterion, while canExecute
 * checks it against "criteria".
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Forwards {@link Criterion} in GDMP
 */
public class ForwardCriterion extends ForwardElement {
	
	public static final String ID = "brilato.gdmp.command.forward_criterion";
	
	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean forward(String element, IGDMPService gdmpService) {
		return gdmpService.forwardCriterion(element);
	}

	@Override
	String getElement(IGDMPService gdmpService) {
		return gdmpService.getSelectedCriterion();
	}
	
	@Override
	String getField() {
		return "criteria";
	}
}
