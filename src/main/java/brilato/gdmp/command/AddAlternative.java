/*
 * Adds an alternative: AddElement.execute passes the element string to add, which hands it to
 * addAlternative; canExecute checks it against the "alternatives" field.
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Adds an {@link Alternative} to GDMP
 */
public class AddAlternative extends AddElement {

	public static final String ID = "brilato.gdmp.command.add_alternative";

	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean add(Object name, IGDMPService gdmpService) {
		return gdmpService.addAlternative((String) name);
	}

	@Override
	String getField() {
		return "alternatives";
	}
}
