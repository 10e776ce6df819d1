package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Hold (Ctrl+H): holds the current step, or lets it go on.
 */
class HoldItemListener implements ActionListener
{
    private final MainWindow window;

    HoldItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onHoldItemClicked(evt);
    }
}
