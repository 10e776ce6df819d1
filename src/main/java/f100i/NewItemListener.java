package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > New: clears the editor for an untitled program.
 */
class NewItemListener implements ActionListener
{
    private final MainWindow window;

    NewItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onNewClicked(evt);
    }
}
