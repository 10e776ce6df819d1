package f100i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Add Program (Stack) button: stacks the chosen files under the editor's text.
 */
class AddProgramListener implements ActionListener
{
    private final MainWindow window;

    AddProgramListener(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        window.onAppendFileClicked(evt);
    }
}
