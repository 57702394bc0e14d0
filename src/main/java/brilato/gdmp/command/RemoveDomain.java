/*
 * Removes the domain currently selected in the GDMP service by supplying the shared removal flow
 * with its command id, lookup, removal call and field name.
 */
package brilato.gdmp.command;

import brilato.domain.Domain;
import brilato.gdmp.service.IGDMPService;

public class RemoveDomain extends RemoveElement {

	public static final String ID = "brilato.gdmp.command.remove_domain";

	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean remove(Object element, IGDMPService gdmpService) {
		// Unlike the other removals, the element is a Domain object, not a String.
		return gdmpService.removeDomain((Domain) element);
	}

	@Override
	Object getElement(IGDMPService gdmpService) {
		return gdmpService.getSelectedDomain();
	}

	@Override
	String getField() {
		// This name is passed to GDMP.checkCanRemove to decide whether removal is allowed.
		return "domains";
	}
}
