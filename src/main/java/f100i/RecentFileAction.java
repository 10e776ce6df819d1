package f100i;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The one action of the ten recent-file items. An item named "openPathN" opens the file stored
 * under the settings key "pathN" and moves it to the top of the list.
 */
class RecentFileAction extends AbstractAction
{
    private final MainWindow window;

    RecentFileAction(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        String name = ((Component)evt.getSource()).getName();
        String path = window.settings.getProperty("path" + name.substring("openPath".length()));
        if(path == null)return;
        if(window.loadFile(path,false))
        {
            window.addRecentFile(path);
            window.saveProperties();
        }
    }
}
