/*
 * Works out the status text again on every caret move, using the document's line elements.
 */
package f100i;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;

/**
 * Shows the caret's line and column, both counted from 1, in the status field.
 */
class CaretMovedListener implements CaretListener
{
    private final MainWindow window;

    CaretMovedListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void caretUpdate(CaretEvent evt)
    {
        Element root = window.programEditor.getDocument().getDefaultRootElement();
        int line = root.getElementIndex(evt.getDot());
        // The column is the dot minus its line's start offset: a dot of 12 on a line that starts
        // at 10 gives 2, which shows as Column 3.
        int column = evt.getDot() - root.getElement(line).getStartOffset();
        window.statusField.setText("Line " + (line + 1) + ", Column " + (column + 1));
    }
}
