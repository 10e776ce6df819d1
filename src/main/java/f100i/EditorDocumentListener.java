package f100i;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks the program as modified when text is inserted or removed, so that exit offers to save it.
 */
class EditorDocumentListener implements DocumentListener
{
    private final MainWindow window;

    EditorDocumentListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void insertUpdate(DocumentEvent evt)
    {
        window.modified = true;
    }

    @Override
    public void removeUpdate(DocumentEvent evt)
    {
        window.modified = true;
    }

    // Attribute changes, such as the line spacing styleComponents sets at startup, leave the
    // text as it was.
    @Override
    public void changedUpdate(DocumentEvent evt)
    {
    }
}
