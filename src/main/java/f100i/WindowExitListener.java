package f100i;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window exits the program as File > Exit does: it offers to save a modified
 * program and saves the settings first.
 */
class WindowExitListener extends WindowAdapter
{
    private final MainWindow window;

    WindowExitListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent evt)
    {
        window.exitProgram();
    }
}
