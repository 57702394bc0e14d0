/*
 * Clears the alternative selection: DeselectElement.execute calls deselect, which sets it to null,
 * and canExecute allows this only while a GDMP and an alternative are selected.
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Deselects the selected alternative
 */
public class DeselectAlternative extends DeselectElement {
	
	public static final String ID = "brilato.gdmp.command.deselect_alternative";

	@Override
	String getID() {
		return ID;
	}

	@Override
	void deselect(IGDMPService gdmpService) {
		gdmpService.setSelectedAlternative(null);
	}

	@Override
	String getSelection(IGDMPService gdmpService) {
		return gdmpService.getSelectedAlternative();
	}
}
