package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hold button: holds the current step, or lets it go on.
 */
class HoldButtonListener implements ActionListener
{
    private final MainWindow window;

    HoldButtonListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onHoldClicked(evt);
    }
}
