/*
 * Clears the criterion selection: DeselectElement.execute calls deselect, which sets it to null,
 * and canExecute allows this only while a GDMP and a criterion are selected.
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Deselects the selected criterion
 */
public class DeselectCriterion extends DeselectElement {
	
	public static final String ID = "brilato.gdmp.command.deselect_criterion";

	@Override
	String getID() {
		return ID;
	}

	@Override
	void deselect(IGDMPService gdmpService) {
		gdmpService.setSelectedCriterion(null);
	}

	@Override
	String getSelection(IGDMPService gdmpService) {
		return gdmpService.getSelectedCriterion();
	}
}
