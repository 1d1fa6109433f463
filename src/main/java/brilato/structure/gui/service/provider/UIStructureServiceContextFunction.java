/*
 * Builds the structure UI service when its key is looked up: ContextInjectionFactory.make
 * constructs UIStructureServiceProvider with injection from the requesting context, and the
 * instance is then stored in the application context so later lookups there get the same object.
 */
package brilato.structure.gui.service.provider;

import brilato.structure.gui.service.IUIStructureService;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

public class UIStructureServiceContextFunction extends ContextFunction {

    @Override
    public Object compute(IEclipseContext context, String contextKey) {
        // create the service
        IUIStructureService service = ContextInjectionFactory.make(UIStructureServiceProvider.class, context);

        // publish it in the application context
        MApplication application = context.get(MApplication.class);
        // Needs an MApplication reachable from the context; without one, application is null and
        // this call throws NullPointerException.
        IEclipseContext applicationContext = application.getContext();
        applicationContext.set(IUIStructureService.class, service);
        return service;
    }

}
