package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tools menu: the menu itself has nothing to do.
 */
class ToolsMenuListener implements ActionListener
{
    private final MainWindow window;

    ToolsMenuListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onToolsMenuClicked(evt);
    }
}
