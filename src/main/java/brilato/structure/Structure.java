package brilato.structure;

/**
 * The decision structure that a domain view shows; MatrixComposite sends it as event data.
 */
public class Structure {
}
