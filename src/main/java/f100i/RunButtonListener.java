package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Run button: sends the program to the generator and runs it.
 */
class RunButtonListener implements ActionListener
{
    private final MainWindow window;

    RunButtonListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onRunClicked(evt);
    }
}
