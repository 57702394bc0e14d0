/*
 * Removes the criterion currently selected in the GDMP service by supplying the shared removal
 * flow with its command id, lookup, removal call and field name.
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

public class RemoveCriterion extends RemoveElement {

	public static final String ID = "brilato.gdmp.command.remove_criterion";
	
	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean remove(Object element, IGDMPService gdmpService) {
		// The cast holds because getElement returns the selected criterion as a String.
		return gdmpService.removeCriterion((String) element);
	}

	@Override
	String getElement(IGDMPService gdmpService) {
		return gdmpService.getSelectedCriterion();
	}

	@Override
	String getField() {
		// This name is passed to GDMP.checkCanRemove to decide whether removal is allowed.
		return "criteria";
	}
}
