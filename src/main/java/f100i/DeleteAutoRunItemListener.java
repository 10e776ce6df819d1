package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Delete auto run: deletes the generator's autorun program.
 */
class DeleteAutoRunItemListener implements ActionListener
{
    private final MainWindow window;

    DeleteAutoRunItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onDeleteAutoRunClicked(evt);
    }
}
