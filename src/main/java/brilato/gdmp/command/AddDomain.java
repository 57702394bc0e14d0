package brilato.gdmp.command;

import brilato.domain.Domain;
import brilato.domain.service.IDomainService;
import brilato.gdmp.service.IGDMPService;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Adds a {@link Domain} to GDMP
 */
public class AddDomain extends AddElement {

	public static final String ID = "brilato.gdmp.command.add_domain";
	@Inject
	private IDomainService domainService;

	@Override
	String getID() {
		return ID;
	}

	/**
	 * Converts expression contained in the element into Domain and attempts to add to GDMP
	 */
	@Override
	public @Execute boolean execute(@Named(ELEMENT_PARAMETER) String element, IGDMPService gdmpService) {
		logger.info(messages.command_executed, getID());
		Domain domain = convertElement(element);
		// add below casts to Domain, so the converted object must be passed, not the raw string.
		return add(domain, gdmpService);
	}

	/**
	 * Converts expression contained in the element into Domain
	 */
	private Domain convertElement(String element) {
		// Expected format is "type;expression". Text before the first ';' picks the domain type
		// and the rest is parsed. With no ';', indexOf returns -1 and substring throws.
		String type = element.substring(0, element.indexOf(";"));
		element = element.substring(element.indexOf(";") + 1);
		Domain domain = domainService.createDomain(type);
		domain.parse(element);
		return domain;
	}

	@Override
	boolean add(Object domain, IGDMPService gdmpService) {
		return gdmpService.addDomain((Domain) domain);
	}

	@Override
	String getField() {
		return "domains";
	}
}
