/*
 * Adds a criterion: AddElement.execute passes the element string to add, which hands it to
 * addCriterion; canExecute checks it against the "criteria" field.
 */
package brilato.gdmp.command;

import brilato.gdmp.service.IGDMPService;

/**
 * Adds an {@link Criterion} to GDMP
 */
public class AddCriterion extends AddElement {
	
	public static final String ID = "brilato.gdmp.command.add_criterion";

	@Override
	String getID() {
		return ID;
	}

	@Override
	boolean add(Object name, IGDMPService gdmpService) {
		return gdmpService.addCriterion((String) name);
	}

	@Override
	String getField() {
		return "criteria";
	}
}
