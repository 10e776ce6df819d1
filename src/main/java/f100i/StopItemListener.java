/*
 * Passes each File > Stop menu action to MainWindow.onStopItemClicked, a handler separate from the
 * Stop button's onStopClicked.
 */
package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Stop (Ctrl+T): stops the running program.
 */
class StopItemListener implements ActionListener
{
    private final MainWindow window;

    StopItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onStopItemClicked(evt);
    }
}
