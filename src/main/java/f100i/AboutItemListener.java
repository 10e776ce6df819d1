/*
 * Forwards the About item's click, event and all, to the main window, which does the work; the
 * listener keeps no state.
 */
package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > About: shows the program's version.
 */
class AboutItemListener implements ActionListener
{
    private final MainWindow window;

    AboutItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onAboutClicked(evt);
    }
}
