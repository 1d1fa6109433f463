package brilato.structure.gui.composite;

import brilato.structure.Structure;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

/**
 * Composite that stores the selected alternative and criterion indexes and dispatches Modify and
 * Selection events to typed listeners.
 */
public class MatrixComposite extends Composite {

    /**
     * -1 means no index set yet. These values are copied into event.detail when a selected cell's
     * text contains "x" or "c".
     */
    public int selectionIndexAlternative = -1;
    public int selectionIndexCriterion = -1;

    public MatrixComposite(Composite parent, int style) {
        super(parent, style);
    }

    // Add support for notifications in the domain table
    public void addModifyListener(ModifyListener listener) {
        checkWidget();
        if (listener == null) {
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        }

        addListener(SWT.Modify, new TypedListener(listener));
    }

    public void removeModifyListener(ModifyListener listener) {
        checkWidget();
        if (listener == null) {
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        }

        removeListener(SWT.Modify, listener);
    }

    /**
     * Adds the listener to the collection of listeners who will be notified when
     * the user changes the receiver's selection, by sending it one of the messages
     * defined in the <code>SelectionListener</code> interface.
     * <p>
     * <code>widgetSelected</code> is called when the user changes the control's
     * selection. <code>widgetDefaultSelected</code> is called when the default
     * selection is activated (for example, by double-clicking)
     *
     * @param listener
     *            the listener which should be notified
     * @see SelectionListener
     * @see #removeSelectionListener
     * @see SelectionEvent
     */
    public void addSelectionListener(SelectionListener listener) {
        checkWidget();
        if (listener == null) {
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        }

        TypedListener typedListener = new TypedListener(listener);
        addListener(SWT.Selection, typedListener);
        addListener(SWT.DefaultSelection, typedListener);
    }

    /**
     * Removes the listener from the selection and default selection listeners.
     *
     * @param listener
     *            the listener which should no longer be notified
     * @see SelectionListener
     * @see #addSelectionListener
     */
    public void removeSelectionListener(SelectionListener listener) {
        checkWidget();
        if (listener == null) {
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        }
        // Removed from both event types because addSelectionListener registers its wrapper under
        // both; removeListener matches the wrapper by the listener it holds.
        removeListener(SWT.Selection, listener);
        removeListener(SWT.DefaultSelection, listener);
    }

    /**
     * This method is only used to notify the listeners of this composite
     * when an element is selected.
     *
     * @param source
     *            the structure sent as event data
     * @param data
     *            the selected cell content
     */
    public void notifySelectionChange(Structure source, Object data) {
        // Only SWT.Selection listeners are called, not DefaultSelection ones. One event instance
        // is shared, so a field changed by one listener is seen by later ones.
        checkWidget();

        Event event = generateSelectionEvent(source, data);
        for (Listener listener : getListeners(SWT.Selection)) {
            listener.handleEvent(event);
        }
    }

    private Event generateSelectionEvent(Structure source, Object data) {
        Event event = new Event();
        event.type = SWT.Selection;
        event.widget = this;
        // The cast keeps only the low 32 bits of the milliseconds, so the value wraps. Only
        // differences between nearby events are meaningful.
        event.time = (int) System.currentTimeMillis();
        event.data = source;
        // data must be non-null, or toString throws NullPointerException.
        event.text = data.toString();
        event.x = event.y = event.width = event.height = 0;

        // "x" is tested first, so text containing both letters takes the alternative index. Text
        // with neither leaves detail at 0.
        if (event.text.contains("x")) {
            event.detail = selectionIndexAlternative;
        } else if (event.text.contains("c")) {
            event.detail = selectionIndexCriterion;
        }
        return event;
    }

    /**
     * Only builds the event and does not send it. The caller must pass it to the listeners.
     */
    public Event generateModifyEvent(Structure source) {
        Event event = new Event();
        event.type = SWT.Modify;
        event.widget = this;
        event.time = (int) System.currentTimeMillis();
        event.data = source;
        event.detail = event.x = event.y = event.width = event.height = 0;
        return event;
    }

}
