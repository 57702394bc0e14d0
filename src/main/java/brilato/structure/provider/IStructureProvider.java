package brilato.structure.provider;

import brilato.structure.Structure;

/**
 * Creates the empty preference structure of a structure id such as brilato.fpr.
 */
public interface IStructureProvider {

	/**
	 * An empty structure for the id, or null for an unknown id.
	 */
	public Structure createStructure(String id);
}
