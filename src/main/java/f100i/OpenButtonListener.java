package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open Program button: opens one or more program files.
 */
class OpenButtonListener implements ActionListener
{
    private final MainWindow window;

    OpenButtonListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onOpenFileClicked(evt);
    }
}
