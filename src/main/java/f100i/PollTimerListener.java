package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fired by the poll timer on the Swing thread: shows the generator's status in the status pane
 * when it has changed, ends the run in the window when the generator has finished it, and starts
 * the repeats.
 */
class PollTimerListener implements ActionListener
{
    private final MainWindow window;
    private String shownText = "";
    // Repeats follow a run during which repeat was on, not one that ended before it was turned on.
    private boolean repeatRun = false;

    PollTimerListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        GeneratorController generator = window.generator;
        String text = generator.status.text;
        if(!text.equals(shownText))
        {
            shownText = text;
            window.statusPane.setText(text);
            window.statusPane.setFont(window.statusPane.getFont().deriveFont((float)window.editFontSize));
        }
        // runProgram sets STATE_RUNNING before the generator has taken the run code, so the run
        // counts as finished only once that code is taken and carried out.
        if(window.runState == MainWindow.STATE_RUNNING)
        {
            repeatRun = window.repeatCount > 0;
            if(generator.command == 2 || generator.busy)return;
            if(generator.status.running)
            {
                if(generator.status.paused)window.pauseButton.setSelected(true);
                return;
            }
            window.runState = MainWindow.STATE_IDLE;
            window.runButton.setSelected(false);
            window.pauseButton.setSelected(false);
            window.holdButton.setSelected(false);
        }
        long now = System.currentTimeMillis() / 1000;
        if(repeatRun && window.repeatCount > 0 && window.repeatsLeft > 0
            && now >= window.runStartTime + window.repeatInterval)
        {
            window.repeatsLeft--;
            window.runStartTime = now;
            window.runState = MainWindow.STATE_RUNNING;
            window.runButton.setSelected(true);
            generator.command = 2;
        }
    }
}
