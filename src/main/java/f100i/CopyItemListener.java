/*
 * Hands Edit > Copy straight to the editor's own copy, which puts the selection on the system
 * clipboard; the window itself is never called.
 */
package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Copy (Ctrl+C): copies the editor's selection.
 */
class CopyItemListener implements ActionListener
{
    private final MainWindow window;

    CopyItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.programEditor.copy();
    }
}
