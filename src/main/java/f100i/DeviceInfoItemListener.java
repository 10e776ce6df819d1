package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Tools > Device info: asks the generator what it is and what it holds. The answer shows in the
 * status pane. Like the other generator actions it is refused during a run.
 */
class DeviceInfoItemListener implements ActionListener
{
    private final MainWindow window;

    DeviceInfoItemListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // 12 is the device info code.
        if(window.runState == MainWindow.STATE_RUNNING)
        {
            JOptionPane.showMessageDialog(null, "Stop program first!  ", "Program is running", JOptionPane.ERROR_MESSAGE);
            return;
        }
        window.generator.command = 12;
    }
}
