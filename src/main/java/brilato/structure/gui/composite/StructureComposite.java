/*
 * Abstract base for a domain's screen: createComposite builds a MatrixComposite inside the given
 * parent and gives it a grid layout, while the abstract methods leave contents, elements,
 * editability and selection indexes to subclasses. getDomainComposite returns null until
 * createComposite has run.
 */
package brilato.structure.gui.composite;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class StructureComposite {

    /**
     * Null until createComposite runs; kept as MatrixComposite so subclasses can reach its
     * selection fields and notification methods.
     */
    protected MatrixComposite domainComposite;

    protected List<String> alternatives = new LinkedList<>();
    protected List<String> criteria = new LinkedList<>();

    public abstract void createContents();


    public Composite getDomainComposite() {
        return domainComposite;
    }

    public abstract void setElements(Object... data);

    public void createComposite(Composite parent) {
        this.domainComposite = new MatrixComposite(parent, 
				SWT.NONE);
        setGridLayout();
    }

    private void setGridLayout() {
        // fillDefaults sets zero margins and spacing(0, 0) removes the gaps between cells, so
        // children sit edge to edge.
        GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(domainComposite);
    }

    public abstract void setEditable(boolean editable);

    public abstract void setSelectionIndexAlternative(int index);

    public abstract void setSelectionIndexCriterion(int index);

    public abstract List<String> getAlternatives();

    public abstract List<String> getCriteria();


}
