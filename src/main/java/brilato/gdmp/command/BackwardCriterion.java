/*
 * Moves the selected criterion one position back: BackwardElement.execute reads the current
 * criterion selection through getElement and passes it to backwardCriterion, while canExecute
 * checks it against "criteria".
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Backward {@link Criterion} in GDMP
 */
public class BackwardCriterion extends BackwardElement {
	
	public static final String ID = "brilato.gdmp.command.backward_criterion";
	
	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean backward(String element, IGDMPService gdmpService) {
		return gdmpService.backwardCriterion(element);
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
