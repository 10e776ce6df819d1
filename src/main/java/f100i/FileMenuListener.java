package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File menu: the menu itself has nothing to do.
 */
class FileMenuListener implements ActionListener
{
    private final MainWindow window;

    FileMenuListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onFileMenuClicked(evt);
    }
}
