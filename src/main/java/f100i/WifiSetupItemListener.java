package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tools > Wifi setup: sends a wifi network name and password to the generator.
 */
class WifiSetupItemListener implements ActionListener
{
    private final MainWindow window;

    WifiSetupItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onWifiSetupClicked(evt);
    }
}
