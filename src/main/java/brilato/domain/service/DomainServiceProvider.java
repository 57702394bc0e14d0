package brilato.domain.service;

import brilato.domain.Domain;
import brilato.domain.NumericDomain;

/**
 * Makes a NumericDomain for its type id and null for any other type.
 */
public class DomainServiceProvider implements IDomainService {

	@Override
	public Domain createDomain(String type) {
		return NumericDomain.TYPE.equals(type) ? new NumericDomain() : null;
	}
}
