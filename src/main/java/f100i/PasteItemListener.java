/*
 * Hands Edit > Paste to the editor's own paste, which puts the clipboard text at the caret; the
 * insertion marks the program modified.
 */
package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Paste (Ctrl+V): pastes into the editor.
 */
class PasteItemListener implements ActionListener
{
    private final MainWindow window;

    PasteItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.programEditor.paste();
    }
}
