package f100i;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * A right-click on a text component shows a Cut / Copy / Paste popup acting on that component.
 */
class EditorMouseListener extends MouseAdapter
{
    @Override
    public void mousePressed(MouseEvent evt)
    {
        showPopup(evt);
    }

    @Override
    public void mouseReleased(MouseEvent evt)
    {
        showPopup(evt);
    }

    // Platforms differ in whether the press or the release is the popup trigger.
    private void showPopup(MouseEvent evt)
    {
        if(!evt.isPopupTrigger())return;
        JTextComponent text = (JTextComponent)evt.getComponent();
        JPopupMenu menu = new JPopupMenu();
        JMenuItem cut = new JMenuItem("Cut");
        cut.addActionListener(e -> text.cut());
        menu.add(cut);
        JMenuItem copy = new JMenuItem("Copy");
        copy.addActionListener(e -> text.copy());
        menu.add(copy);
        JMenuItem paste = new JMenuItem("Paste");
        paste.addActionListener(e -> text.paste());
        menu.add(paste);
        menu.show(text, evt.getX(), evt.getY());
    }
}
