package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Skip button: the generator goes on to the next step of the running program. As with stop,
 * clicks outside a run are ignored.
 */
class SkipButtonListener implements ActionListener
{
    private final MainWindow window;

    SkipButtonListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // 9 is the skip code.
        if(window.runState != MainWindow.STATE_RUNNING)return;
        window.generator.command = 9;
    }
}
