/*
 * Forwards each click of the Pause button, event and all, to the window; the File > Pause item
 * goes through a separate handler.
 */
package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pause button: pauses or resumes the running program.
 */
class PauseButtonListener implements ActionListener
{
    private final MainWindow window;

    PauseButtonListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onPauseToggled(evt);
    }
}
