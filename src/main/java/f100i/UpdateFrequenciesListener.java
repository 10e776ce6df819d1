package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Update frequencies button: asks the generator to update its frequencies.
 */
class UpdateFrequenciesListener implements ActionListener
{
    private final MainWindow window;

    UpdateFrequenciesListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onUpdateFrequenciesClicked(evt);
    }
}
