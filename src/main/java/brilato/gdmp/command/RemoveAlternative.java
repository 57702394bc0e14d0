/*
 * Removes the alternative currently selected in the GDMP service by supplying the shared removal
 * flow with its command id, lookup, removal call and field name.
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

public class RemoveAlternative extends RemoveElement {

	public static final String ID = "brilato.gdmp.command.remove_alternative";
	
	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean remove(Object element, IGDMPService gdmpService) {
		// The cast holds because getElement returns the selected alternative as a String.
		return gdmpService.removeAlternative((String) element);
	}

	@Override
	String getElement(IGDMPService gdmpService) {
		return gdmpService.getSelectedAlternative();
	}

	@Override
	String getField() {
		// This name is passed to GDMP.checkCanRemove to decide whether removal is allowed.
		return "alternatives";
	}
}
