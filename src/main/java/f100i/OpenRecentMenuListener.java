package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open recent submenu: the submenu itself has nothing to do; its items open the files.
 */
class OpenRecentMenuListener implements ActionListener
{
    private final MainWindow window;

    OpenRecentMenuListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onOpenRecentMenuClicked(evt);
    }
}
