package brilato.structure.gui.definition;

/**
 * Enum that define de elements of Attributes between plugins
 * 
 */
public enum EElements {
    /**
     * Constant names are used as attribute keys through toString, so renaming one changes the
     * lookup.
     */
    id,
    type,
    screen,
    composite;
}
