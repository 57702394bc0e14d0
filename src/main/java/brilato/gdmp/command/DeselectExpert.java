/*
 * Clears the expert selection: DeselectElement.execute calls deselect, which sets it to null, and
 * canExecute allows this only while a GDMP and an expert are selected.
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Deselects the selected expert
 */
public class DeselectExpert extends DeselectElement {
	
	public static final String ID = "brilato.gdmp.command.deselect_expert";

	@Override
	String getID() {
		return ID;
	}

	@Override
	void deselect(IGDMPService gdmpService) {
		gdmpService.setSelectedExpert(null);
	}

	@Override
	String getSelection(IGDMPService gdmpService) {
		return gdmpService.getSelectedExpert();
	}
}
