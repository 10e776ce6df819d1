package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Save As ...: saves the program under a chosen name.
 */
class SaveAsItemListener implements ActionListener
{
    private final MainWindow window;

    SaveAsItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onSaveAsClicked(evt);
    }
}
