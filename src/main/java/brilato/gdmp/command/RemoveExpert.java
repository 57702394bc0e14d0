/*
 * Removes the expert currently selected in the GDMP service by supplying the shared removal flow
 * with its command id, lookup, removal call and field name.
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

public class RemoveExpert extends RemoveElement {

	public static final String ID = "brilato.gdmp.command.remove_expert";
	
	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean remove(Object element, IGDMPService gdmpService) {
		// The cast holds because getElement returns the selected expert as a String.
		return gdmpService.removeExpert((String) element);
	}

	@Override
	String getElement(IGDMPService gdmpService) {
		return gdmpService.getSelectedExpert();
	}

	@Override
	String getField() {
		// This name is passed to GDMP.checkCanRemove to decide whether removal is allowed.
		return "experts";
	}
}
