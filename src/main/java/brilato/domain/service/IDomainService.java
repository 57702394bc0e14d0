package brilato.domain.service;

import brilato.domain.Domain;

/**
 * Creates the domains of each known type.
 */
public interface IDomainService {

	/**
	 * An empty domain of the given type, or null for an unknown type.
	 */
	public Domain createDomain(String type);
}
