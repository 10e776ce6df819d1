/*
 * Forwards the File > Pause item's click to the window's own item handler, which is separate from
 * the one the Pause button uses.
 */
package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Pause (Ctrl+P): pauses the running program.
 */
class PauseItemListener implements ActionListener
{
    private final MainWindow window;

    PauseItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onPauseItemClicked(evt);
    }
}
