/*
 * Shows a grid on the matrix composite: an empty corner label, a button for each criterion, then
 * for each alternative a button followed by one text cell per criterion. Buttons set the selection
 * index on the matrix and then notify a selection with the button's text, and each cell edit fires
 * a modify event. Every event carries this view's single Structure as data. setElements must come
 * before createContents, because the column count and the widgets come from the two lists: 3
 * alternatives and 2 criteria give 3 columns and 1 + 2 + 3 × 3 = 12 widgets.
 */
package brilato.structure.gui.example;

import brilato.structure.Structure;
import brilato.structure.gui.composite.MatrixComposite;
import brilato.structure.gui.composite.StructureComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The example domain plug-in's view: a matrix of alternatives (rows) and criteria (columns) with a
 * value cell for each pair.
 */
public class ExampleComposite extends StructureComposite {

    public static final String TYPE = "Example";

    /**
     * One instance per view, sent in every event so listeners can tell the view by identity.
     */
    private final Structure structure = new Structure();
    /**
     * Kept so setEditable can reach the cells after they are built.
     */
    private final List<Text> cells = new ArrayList<>();

    /**
     * @param data the alternatives' names, then the criteria's names, each a list of strings
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setElements(Object... data) {
        // Appends rather than replaces, so a second call adds to the lists; fewer than two
        // arguments throws ArrayIndexOutOfBoundsException, and an argument that is not a list
        // throws ClassCastException.
        alternatives.addAll((List<String>) data[0]);
        criteria.addAll((List<String>) data[1]);
    }

    @Override
    public void createContents() {
        MatrixComposite matrix = domainComposite;
        ((GridLayout) matrix.getLayout()).numColumns = criteria.size() + 1;
        // Fills the top-left cell so the criterion buttons start in the second column.
        new Label(matrix, SWT.NONE);
        for (int c = 0; c < criteria.size(); c++) {
            // Copied into an effectively final local so the lambda keeps this loop's value.
            int index = c;
            button(criteria.get(c), () -> setSelectionIndexCriterion(index));
        }
        for (int a = 0; a < alternatives.size(); a++) {
            int index = a;
            button(alternatives.get(a), () -> setSelectionIndexAlternative(index));
            for (int c = 0; c < criteria.size(); c++) {
                Text cell = new Text(matrix, SWT.BORDER);
                cell.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                // Fires on every change to the cell's text, not only when editing ends.
                cell.addModifyListener(e -> matrix.notifyListeners(SWT.Modify, matrix.generateModifyEvent(structure)));
                cells.add(cell);
            }
        }
    }

    private void button(String name, Runnable select) {
        Button button = new Button(domainComposite, SWT.PUSH);
        button.setText(name);
        button.addListener(SWT.Selection, e -> {
            // The index is set before listeners are notified, so they see the new selection.
            select.run();
            domainComposite.notifySelectionChange(structure, name);
        });
    }

    @Override
    public void setEditable(boolean editable) {
        // Reaches only cells already built; before createContents it does nothing.
        cells.forEach(cell -> cell.setEditable(editable));
    }

    @Override
    public void setSelectionIndexAlternative(int index) {
        // Writes the matrix field directly and sends no event.
        domainComposite.selectionIndexAlternative = index;
    }

    @Override
    public void setSelectionIndexCriterion(int index) {
        domainComposite.selectionIndexCriterion = index;
    }

    @Override
    public List<String> getAlternatives() {
        // Returns the list itself, so changes by a caller show in this view.
        return alternatives;
    }

    @Override
    public List<String> getCriteria() {
        return criteria;
    }
}
