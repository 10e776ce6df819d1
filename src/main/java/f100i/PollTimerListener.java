package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fired by the poll timer on the Swing thread: shows the generator's status in the status pane
 * when it has changed.
 */
class PollTimerListener implements ActionListener
{
    private final MainWindow window;
    private String shownText = "";

    PollTimerListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        String text = window.generator.status.text;
        if(!text.equals(shownText))
        {
            shownText = text;
            window.statusPane.setText(text);
            window.statusPane.setFont(window.statusPane.getFont().deriveFont((float)window.editFontSize));
        }
    }
}
