package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Copy to generator ...: copies program files onto the generator.
 */
class CopyToGeneratorListener implements ActionListener
{
    private final MainWindow window;

    CopyToGeneratorListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onCopyToGeneratorClicked(evt);
    }
}
