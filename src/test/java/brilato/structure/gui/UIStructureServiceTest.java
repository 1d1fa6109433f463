/*
 * Checks the structure service as the example host starts it, loading the example and faulty
 * contributions next to the plug-in's own descriptor. The shared service and shell are made once
 * in start and used by every test that builds composites. The context-function test starts its own
 * host, so no earlier lookup has set a provider in its context. The other tests check how
 * registrations are listed, which composite each screen gets or null, and which events the matrix
 * passes to its listeners.
 */
package brilato.structure.gui;

import static org.junit.jupiter.api.Assertions.*;

import brilato.structure.Structure;
import brilato.structure.gui.composite.MatrixComposite;
import brilato.structure.gui.composite.StructureComposite;
import brilato.structure.gui.definition.EElements;
import brilato.structure.gui.example.ExampleComposite;
import brilato.structure.gui.example.ExampleHost;
import brilato.structure.gui.service.IUIStructureService;
import brilato.structure.gui.service.provider.UIStructureServiceProvider;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs the plug-in in the example's host, with the example's and the faulty registrations. */
class UIStructureServiceTest {

    /** A second view class, so that each screen's registration can be told apart. */
    public static class SimulationView extends ExampleComposite {
    }

    /**
     * Each file's folder name ("example", "faulty") becomes its contributor name in ExampleHost.
     */
    private static final List<URL> CONTRIBUTIONS = List.of(UIStructureServiceTest.class.getResource("/example/plugin.xml"),
            UIStructureServiceTest.class.getResource("/faulty/plugin.xml"));

    private static IUIStructureService service;
    private static Shell shell;

    @BeforeAll
    static void start() throws Exception {
        service = ExampleHost.startHost(CONTRIBUTIONS).get(IUIStructureService.class);
        shell = new Shell(Display.getDefault());
    }

    @Test
    void contextFunctionCreatesAndPublishesTheProvider() throws Exception {
        // A fresh application context with a child part context stands in for a part asking for
        // the service.
        IEclipseContext application = ExampleHost.startHost(CONTRIBUTIONS);
        IEclipseContext part = application.createChild();

        Object created = part.get(IUIStructureService.class);

        assertInstanceOf(UIStructureServiceProvider.class, created);
        // The lookup from the child must leave the provider set locally on the application and
        // store the asking part context under CONTEXT.
        assertSame(created, application.getLocal(IUIStructureService.class));
        assertSame(part, application.get(IUIStructureService.CONTEXT));
    }

    @Test
    void registrationsAreListedByIdAndByType() {
        // Set comparison ignores order, so this checks only which ids the two contributions give.
        assertEquals(Set.of("example.gdmp", "example.simulation", "mixed.none", "mixed.gdmp", "mixed.simulation",
                "broken.gdmp"), Set.of(service.getIds()));
        assertEquals("Simulation", service.getRegistry("example.simulation").getElement(EElements.screen));
        // A registration with no screen element gives null for it.
        assertNull(service.getRegistry("mixed.none").getElement(EElements.screen));
        // Compared as a list, so the domain's registrations must come back in this order,
        // including the one with no screen.
        assertEquals(List.of("mixed.none", "mixed.gdmp", "mixed.simulation"),
                service.getRegistryByDomain("Mixed").stream().map(r -> r.getElement(EElements.id)).toList());
    }

    @Test
    void eachScreenGetsItsContributedCompositeUnderTheParent() {
        StructureComposite gdmp = service.createGDMPComposite("Mixed", shell);
        StructureComposite simulation = service.createSimulationComposite("Mixed", shell);

        assertEquals(ExampleComposite.class, gdmp.getClass());
        // The Mixed simulation registration must give this test's own subclass, which shows the
        // two screens' classes are looked up separately.
        assertEquals(SimulationView.class, simulation.getClass());
        assertSame(shell, simulation.getDomainComposite().getParent());
        // The domain composite must come with a GridLayout whose margins and spacing are all zero.
        GridLayout layout = (GridLayout) gdmp.getDomainComposite().getLayout();
        assertEquals(List.of(0, 0, 0, 0), List.of(layout.marginWidth, layout.marginHeight,
                layout.horizontalSpacing, layout.verticalSpacing));
    }

    @Test
    void missingOrUnmakeableCompositesGiveNull() {
        // An unknown domain has no registration, and the Broken one has a registration whose
        // composite can't be made; each case gives null.
        assertNull(service.createGDMPComposite("Unknown", shell));
        assertNull(service.createSimulationComposite("Unknown", shell));
        assertNull(service.createGDMPComposite("Broken", shell));
    }

    @Test
    void matrixNotifiesSelectionsAndModifications() {
        // Built without setElements, so the matrix holds no widgets and only its listener handling
        // is checked.
        StructureComposite view = service.createGDMPComposite(ExampleComposite.TYPE, shell);
        MatrixComposite matrix = (MatrixComposite) view.getDomainComposite();
        Structure structure = new Structure();
        List<String> received = new ArrayList<>();
        SelectionListener selection = SelectionListener.widgetSelectedAdapter(
                e -> received.add(e.text + ":" + e.detail + ":" + (e.data == structure)));
        ModifyListener modify = e -> received.add("modified:" + (e.data == structure));
        matrix.addSelectionListener(selection);
        matrix.addModifyListener(modify);

        // Indices are set first; the expected entries pair "x3" with the alternative index 2 and
        // "c2" with the criterion index 1 in the event's detail.
        view.setSelectionIndexAlternative(2);
        view.setSelectionIndexCriterion(1);
        matrix.notifySelectionChange(structure, "x3");
        matrix.notifySelectionChange(structure, "c2");
        matrix.notifyListeners(SWT.Modify, matrix.generateModifyEvent(structure));
        // After removal, the "x1" selection and the second modify must not reach the list, so
        // exactly three entries are expected.
        matrix.removeSelectionListener(selection);
        matrix.removeModifyListener(modify);
        matrix.notifySelectionChange(structure, "x1");
        matrix.notifyListeners(SWT.Modify, matrix.generateModifyEvent(structure));

        assertEquals(List.of("x3:2:true", "c2:1:true", "modified:true"), received);
        // A null listener is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> matrix.addSelectionListener(null));
        assertThrows(IllegalArgumentException.class, () -> matrix.addModifyListener(null));
    }
}
