package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Save button: saves the program, asking for a name when it is untitled.
 */
class SaveButtonListener implements ActionListener
{
    private final MainWindow window;

    SaveButtonListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onSaveAction(evt);
    }
}
