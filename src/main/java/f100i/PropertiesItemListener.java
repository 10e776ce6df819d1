/*
 * Forwards the File > Properties ... click, event and all, to the window's generator selection
 * handler; the listener itself keeps no state.
 */
package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Properties ...: selects the generator's port.
 */
class PropertiesItemListener implements ActionListener
{
    private final MainWindow window;

    PropertiesItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onSelectGeneratorClicked(evt);
    }
}
