package brilato.structure.gui.service;

import brilato.structure.gui.composite.StructureComposite;
import brilato.structure.gui.definition.UIStructureRegistry;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * The create methods return null when no registry of the domain type declares the requested
 * screen, or when the composite cannot be instantiated.
 */
public interface IUIStructureService {

    /**
     * Key under which the provider publishes its IEclipseContext in the application context.
     */
    public static final String CONTEXT = "domain.service.context";
    
    /**
     * Gets all the domain identifiers
     * 
     * @return the registered identifiers
     */
    public String[] getIds();
    
    /**
     * Gets a domain
     * 
     * @param id the domain identifier
     * @return the registry with that identifier
     */
    public UIStructureRegistry getRegistry(String id);
    
    /**
     * Creates the correspondent UI composite based in a domain
     * 
     * @param domain the domain type
     * @param parent the parent composite
     * @return the created composite
     */
	public StructureComposite createGDMPComposite(String domain, Composite parent);

	/**
     * Creates the correspondent UI composite based in a domain
     * 
     * @param domain the domain type
	 * @param parent the parent composite
	 * @return the created composite
	 */
	public StructureComposite createSimulationComposite(String domain, Composite parent);
	
	/**
	 * Gets a registry from a domain type
	 * 
	 * @param domain the domain type
	 * @return the registries of that domain type
	 */
	public List<UIStructureRegistry> getRegistryByDomain(String domain);
}
