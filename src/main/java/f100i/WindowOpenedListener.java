package f100i;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Maximizes the main window once it has opened.
 */
class WindowOpenedListener extends WindowAdapter
{
    private final MainWindow window;

    WindowOpenedListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void windowOpened(WindowEvent evt)
    {
        window.onWindowOpened(evt);
    }
}
