package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Exit: saves the settings and ends the program.
 */
class ExitItemListener implements ActionListener
{
    private final MainWindow window;

    ExitItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onExitClicked(evt);
    }
}
