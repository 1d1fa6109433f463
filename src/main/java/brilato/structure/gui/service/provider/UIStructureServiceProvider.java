/*
 * Loads the configuration elements contributed to the structure_ui extension point, indexes them
 * by id and by domain type, and builds the GDMP or Simulation composite a domain asks for. After
 * field injection, initialize registers the service in the injected context, loads the registries,
 * then publishes that context under CONTEXT in the application context. Both create methods take
 * the first registry of the domain whose screen attribute matches, instantiate its composite class
 * and call createComposite on it.
 */
package brilato.structure.gui.service.provider;

import brilato.structure.gui.composite.StructureComposite;
import brilato.structure.gui.definition.EElements;
import brilato.structure.gui.definition.UIStructureRegistry;
import brilato.structure.gui.service.IUIStructureService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.swt.widgets.Composite;

/**
 * Provider for the domains UI. This service loads all domains definitions from 
 * domain plugins and make them accessible
 * 
 */
public class UIStructureServiceProvider implements IUIStructureService {

	private static final String EXTENSION_POINT = "brilato.structure.gui.structure_ui";
	private static final String GDMP_SCREEN = "GDMP";
	private static final String SIMULATION_SCREEN = "Simulation";

	/**
	 * Keyed by the id attribute; a later element with the same id replaces the earlier one.
	 */
	private Map<String, UIStructureRegistry> registers = new HashMap<>();

	/**
	 * Keyed by the type attribute; each list keeps elements in the order the registry returned
	 * them, which decides the first match in the create methods.
	 */
	private Map<String, List<UIStructureRegistry>> domains = new HashMap<>();

    @Inject
    private IEclipseContext context;
	
	@Inject
	public UIStructureServiceProvider(){
		super();
	}

    @PostConstruct
    private void initialize() {
        registerService();
		loadRegisters();
        setEclipseContext();
    }

    private void registerService() {
		context.set(IUIStructureService.class, this);
	}

    private void loadRegisters() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurations = registry.getConfigurationElementsFor(EXTENSION_POINT);
        Arrays.stream(configurations).forEach(this::loadRegistry);
	}
	
	private void loadRegistry(IConfigurationElement anyConfig) {
		
		UIStructureRegistry domainRegistry = new UIStructureRegistry(anyConfig);
		this.registers.put(domainRegistry.getElement(EElements.id), domainRegistry);
		
		// The first element of a type creates its list and later ones append, so two elements of
		// type "X" give one list of two.
		if(domains.get(domainRegistry.getElement(EElements.type))== null){
			List<UIStructureRegistry> registers = new LinkedList<>();
			registers.add(domainRegistry);
			domains.put(domainRegistry.getElement(EElements.type), registers);
		} else{
			List<UIStructureRegistry> registers = domains.get(domainRegistry.getElement(EElements.type));
			registers.add(domainRegistry);
		}
	}
	
    private void setEclipseContext() {
        // Makes this service's injection context reachable under the CONTEXT key from the
        // application context.
        getApplicationContext().set(CONTEXT, context);
    }

	@Override
    public String[] getIds() {
		// Order follows the HashMap and is unspecified.
		return registers.keySet().toArray(new String[0]);
	}

	@Override
	public UIStructureRegistry getRegistry(String id) {
		return registers.get(id);
	}

	@Override
	public StructureComposite createGDMPComposite(String source, Composite parent) {
	    
		StructureComposite result = null;
		UIStructureRegistry screenRegistry = null;
		
		// getRegistryByDomain returns null for an unknown domain, so an empty iterator is used and
		// the method returns null.
		Iterator<UIStructureRegistry> it = getRegistryByDomain(source) == null ? Collections.emptyIterator() : getRegistryByDomain(source).iterator();
		
		while(it.hasNext()){
			UIStructureRegistry registry = it.next();
			if(GDMP_SCREEN.equals(registry.getElement(EElements.screen))){
				screenRegistry = registry;
				break;
			}
		}
		
		if(screenRegistry != null){
			try {
				// Instantiates the class named in the composite attribute; a CoreException is
				// printed and yields null, while a class that is not a StructureComposite throws
				// ClassCastException.
				result = (StructureComposite) screenRegistry.getConfiguration().createExecutableExtension(EElements.composite.toString());
			} catch (CoreException e) {
				e.printStackTrace();
				result = null;
			}
		}

		// createComposite runs only on success, so a returned composite already has its
		// MatrixComposite under parent.
		if(result != null){
			result.createComposite(parent);
		}
		
		return result;
	}


	@Override
	public StructureComposite createSimulationComposite(String source, Composite parent) {
	    
		StructureComposite result = null;
		
	    UIStructureRegistry screenRegistry = null;
		
		Iterator<UIStructureRegistry> it = getRegistryByDomain(source) == null ? Collections.emptyIterator() : getRegistryByDomain(source).iterator();
		
		while(it.hasNext()){
			UIStructureRegistry registry = it.next();
			// Same lookup as createGDMPComposite, matching the "Simulation" screen instead.
			if(SIMULATION_SCREEN.equals(registry.getElement(EElements.screen))){
				screenRegistry = registry;
				break;
			}
		}
		
		if(screenRegistry != null){
			try {
				result = (StructureComposite) screenRegistry.getConfiguration().createExecutableExtension(EElements.composite.toString());
			} catch (CoreException e) {
				e.printStackTrace();
				result = null;
			}
		}

		if(result != null){
			result.createComposite(parent);
		}
		
		return result;
	}

	@Override
	public List<UIStructureRegistry> getRegistryByDomain(String domain) {
		// Returns the stored list itself, or null for a type with no elements.
		return domains.get(domain);
	}
	
    private IEclipseContext getApplicationContext() {
        MApplication application = context.get(MApplication.class);
        return application.getContext();
    }
}
