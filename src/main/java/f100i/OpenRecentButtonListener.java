package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open recent button: shows the recent files below the button.
 */
class OpenRecentButtonListener implements ActionListener
{
    private final MainWindow window;

    OpenRecentButtonListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onOpenRecentClicked(evt);
    }
}
