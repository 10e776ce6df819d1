package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Run (Ctrl+R): sends the program to the generator and runs it.
 */
class RunItemListener implements ActionListener
{
    private final MainWindow window;

    RunItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onRunItemClicked(evt);
    }
}
