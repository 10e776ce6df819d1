package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > User guide: opens the user guide in the browser.
 */
class UserGuideItemListener implements ActionListener
{
    private final MainWindow window;

    UserGuideItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onUserGuideClicked(evt);
    }
}
