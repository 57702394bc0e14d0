package brilato.gdmp.addon;

import brilato.structure.provider.IStructureProvider;

import javax.annotation.PostConstruct;

/**
 * Add-On that keeps the injected {@link IStructureProvider} in a static field.
 */
public class E4DIAddon {

	/**
	 * The structure provider injected on initialization.
	 */
	public static IStructureProvider structureProvider;
	
	/**
	 * Public and static so any class can read it; it stays null until initialize has run.
	 */
	@PostConstruct
	private void initialize(IStructureProvider provider) {
		structureProvider = provider;
	}
}
