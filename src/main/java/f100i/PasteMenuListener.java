package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Paste: PasteItemListener pastes, so this one has nothing to do.
 */
class PasteMenuListener implements ActionListener
{
    private final MainWindow window;

    PasteMenuListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onPasteClicked(evt);
    }
}
