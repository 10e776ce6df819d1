/*
 * Passes each Stop button click to MainWindow.onStopClicked, which does the stopping; the listener
 * holds only its window.
 */
package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stop button: stops the running program.
 */
class StopButtonListener implements ActionListener
{
    private final MainWindow window;

    StopButtonListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onStopClicked(evt);
    }
}
