/*
 * The platform builds this converter with no arguments. It gets its helper by having the injection
 * framework create GDMPParameterValueConverterHelper from a statically stored context.
 */
package brilato.gdmp.command.parameter;

import brilato.parametervalueconverterhelper.AbstractParameterValueConverterHelper;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

public class GDMPParameterValueConverter extends AbstractParameterValueConverterHelper {
	
	private static IEclipseContext context;
	
	/**
	 * This must be called before any instance is constructed, because the constructor reads this
	 * static context.
	 */
	public static void setContext(IEclipseContext eclipseContext) {
		context = eclipseContext;
	}
	
	public GDMPParameterValueConverter() {
		helper = ContextInjectionFactory.make(GDMPParameterValueConverterHelper.class, context);
	}
}
