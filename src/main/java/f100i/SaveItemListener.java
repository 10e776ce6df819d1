package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Save (Ctrl+S): saves the program, asking for a name when it is untitled.
 */
class SaveItemListener implements ActionListener
{
    private final MainWindow window;

    SaveItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onSaveAction(evt);
    }
}
