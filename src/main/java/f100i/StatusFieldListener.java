package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Status field: it is not editable, so there is nothing to do.
 */
class StatusFieldListener implements ActionListener
{
    private final MainWindow window;

    StatusFieldListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onStatusFieldAction(evt);
    }
}
