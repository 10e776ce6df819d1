package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repeat button: switches repeated runs on or off.
 */
class RepeatButtonListener implements ActionListener
{
    private final MainWindow window;

    RepeatButtonListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onRepeatToggled(evt);
    }
}
