package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tools > Install videos: the item is off the menu and has nothing to do.
 */
class InstallVideosItemListener implements ActionListener
{
    private final MainWindow window;

    InstallVideosItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onInstallVideosClicked(evt);
    }
}
