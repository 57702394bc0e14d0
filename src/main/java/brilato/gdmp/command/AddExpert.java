/*
 * Adds an expert: AddElement.execute passes the element string, here an email, to addExpert;
 * canExecute checks it against the "experts" field.
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Adds an {@link Expert} to GDMP
 */
public class AddExpert extends AddElement {

	public static final String ID = "brilato.gdmp.command.add_expert";

	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean add(Object email, IGDMPService gdmpService) {
		return gdmpService.addExpert((String) email);
	}

	@Override
	String getField() {
		return "experts";
	}
}
