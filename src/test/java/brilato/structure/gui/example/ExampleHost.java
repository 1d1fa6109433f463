/*
 * startHost builds a new extension registry on each call, from the plug-in's own plugin.xml and
 * the given files, and returns an application context. That context holds an MApplication and the
 * service's context function under the service interface's name, so the first get of that class
 * runs the function. main uses this to print each registration's elements and then opens a window
 * with one titled group per screen for the chosen domain type. Because the default registry
 * provider reads the static field, whichever registry the latest startHost made is the one the
 * default provider gives.
 */
package brilato.structure.gui.example;

import brilato.structure.gui.composite.MatrixComposite;
import brilato.structure.gui.composite.StructureComposite;
import brilato.structure.gui.definition.EElements;
import brilato.structure.gui.definition.UIStructureRegistry;
import brilato.structure.gui.service.IUIStructureService;
import brilato.structure.gui.service.provider.UIStructureServiceContextFunction;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the Eclipse e4 workbench that loads this plug-in: does the host's part in plain
 * Java with the real Eclipse libraries, then shows the composites of one domain type. Arguments:
 * the domain type (default {@link ExampleComposite#TYPE}), then further plugin.xml files.
 */
public class ExampleHost {

    /**
     * Read by the default-provider lambda on each call, not captured once.
     */
    private static IExtensionRegistry registry;

    /**
     * Loads the plug-in's plugin.xml and the given contributions (each under the name of its folder,
     * as an installed plug-in) into the default extension registry, and returns an application
     * context that holds the service's context function.
     */
    public static IEclipseContext startHost(List<URL> contributions) throws Exception {
        // Worked out before the assignment below, so it is true only on the first call.
        boolean first = registry == null;
        Object token = new Object();
        // The same token serves as master and user token and must be passed again to each
        // addContribution.
        registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, token);
        contribute(ExampleHost.class.getResource("/plugin.xml"), "brilato.structure.gui", token);
        for (URL contribution : contributions) {
            // For a file at .../example/plugin.xml the contributor name is "example".
            contribute(contribution, new File(contribution.getPath()).getParentFile().getName(), token);
        }
        if (first) {
            // Set only once; later calls rely on the lambda reading the replaced field.
            RegistryFactory.setDefaultRegistryProvider(() -> registry);
        }

        IEclipseContext context = EclipseContextFactory.create("application");
        MApplication application = MApplicationFactory.INSTANCE.createApplication();
        application.setContext(context);
        context.set(MApplication.class, application);
        // Registered under the interface's name, so get(IUIStructureService.class) on this context
        // or a child asks the function for the service.
        context.set(IUIStructureService.class.getName(), new UIStructureServiceContextFunction());
        return context;
    }

    private static void contribute(URL url, String name, Object token) throws Exception {
        // The stream is closed after the registry has read it; false keeps the contribution from
        // being persisted.
        try (InputStream in = url.openStream()) {
            registry.addContribution(in, ContributorFactorySimple.createContributor(name), false,
                    url.toString(), null, token);
        }
    }

    public static void main(String[] args) throws Exception {
        // The first argument picks the domain type, and the later ones are extra plugin.xml paths.
        String type = args.length > 0 ? args[0] : ExampleComposite.TYPE;
        // The example contribution is always loaded, whatever the arguments.
        List<URL> contributions = new ArrayList<>(List.of(ExampleHost.class.getResource("/example/plugin.xml")));
        for (int i = 1; i < args.length; i++) {
            contributions.add(new File(args[i]).toURI().toURL());
        }
        IUIStructureService service = startHost(contributions).get(IUIStructureService.class);

        System.out.println("ids: " + Arrays.toString(service.getIds()));
        for (String id : service.getIds()) {
            UIStructureRegistry registration = service.getRegistry(id);
            System.out.print(id + ":");
            for (EElements element : EElements.values()) {
                System.out.print(" " + element + "=" + registration.getElement(element));
            }
            System.out.println();
        }
        List<UIStructureRegistry> registrations = service.getRegistryByDomain(type);
        // getRegistryByDomain can give null, which is printed as "none".
        System.out.println(type + ": " + (registrations == null ? "none" : registrations.size() + " registrations"));

        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("Structures of " + type);
        shell.setLayout(new FillLayout());
        // Each screen's composite is created inside its own group, so the two screens sit side by
        // side in the shell's FillLayout.
        show(type, "GDMP", service.createGDMPComposite(type, group(shell, "GDMP")));
        show(type, "Simulation", service.createSimulationComposite(type, group(shell, "Simulation")));
        shell.setSize(640, 240);
        shell.open();
        // Runs the SWT event loop until the window is closed, and only then frees the display.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

    private static Group group(Shell shell, String screen) {
        Group group = new Group(shell, SWT.NONE);
        group.setText(screen);
        group.setLayout(new FillLayout());
        return group;
    }

    private static void show(String type, String screen, StructureComposite composite) {
        // A screen with no composite is reported and left empty.
        if (composite == null) {
            System.out.println(screen + " of " + type + ": none");
            return;
        }
        System.out.println(screen + " of " + type + ": " + composite.getClass().getName());
        // setElements must come before createContents, which sizes the grid from these lists:
        // three alternatives and two criteria.
        composite.setElements(List.of("x1", "x2", "x3"), List.of("c1", "c2"));
        composite.createContents();
        MatrixComposite matrix = (MatrixComposite) composite.getDomainComposite();
        matrix.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> System.out.println(
                screen + " selection: text=" + e.text + " detail=" + e.detail + " data=" + e.data)));
        matrix.addModifyListener(e -> System.out.println(screen + " modify: data=" + e.data));
    }
}
