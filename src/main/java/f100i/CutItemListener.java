/*
 * Hands Edit > Cut to the editor's own cut; removing the selected text fires
 * EditorDocumentListener, which marks the program modified.
 */
package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Cut (Ctrl+X): cuts the editor's selection.
 */
class CutItemListener implements ActionListener
{
    private final MainWindow window;

    CutItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.programEditor.cut();
    }
}
