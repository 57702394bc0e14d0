/*
 * Supplies IGDMPService on demand in an e4 context, building a GDMPServiceProvider by injection
 * and registering it in the application context.
 */
package brilato.gdmp.service.provider;

import brilato.gdmp.service.IGDMPService;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

@SuppressWarnings("restriction")
public class GDMPServiceContextFunction extends ContextFunction {

	
	@Override
	public Object compute(IEclipseContext context, String contextKey) {
		IGDMPService gdmpService = ContextInjectionFactory.make(GDMPServiceProvider.class, context);
		// Now we add the gdmpservice to the application context
		MApplication application = context.get(MApplication.class);
		IEclipseContext applicationContext = application.getContext();
		// Storing it here lets later lookups in the application context find this instance instead
		// of calling compute again.
		applicationContext.set(IGDMPService.class, gdmpService);
		
		return gdmpService;
	}

}
