package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Open (Ctrl+O): opens program files, starting in the last file's folder.
 */
class OpenItemListener implements ActionListener
{
    private final MainWindow window;

    OpenItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onOpenLastFileClicked(evt);
    }
}
