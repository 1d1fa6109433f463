/*
 * Wraps one extension configuration element and reads its attributes by EElements constant name.
 */
package brilato.structure.gui.definition;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The structure UI definition object
 * 
 */
public class UIStructureRegistry {
    private IConfigurationElement configuration = null;
    
    private UIStructureRegistry() {
        super();
    }

    public UIStructureRegistry(IConfigurationElement anyConfiguration){
        this();
        this.configuration = anyConfiguration;
    }
    
    public IConfigurationElement getConfiguration() {
        return configuration;
    }

    /**
     * Returns null when no configuration is held or the attribute is absent; the key is the
     * constant's name, so EElements.screen reads the "screen" attribute.
     */
    public String getElement(EElements element) {

        String result = null;

        if(this.configuration != null) {
            result = this.configuration.getAttribute(element.toString());
        }
        return result;
    }
    
    
    
}
