package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Goto line ...: moves the caret to the start of a line.
 */
class GotoLineItemListener implements ActionListener
{
    private final MainWindow window;

    GotoLineItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onGotoLineClicked(evt);
    }
}
