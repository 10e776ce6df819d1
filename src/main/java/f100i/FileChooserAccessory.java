/*
 * Previews the start of whichever file the chooser selects in a read-only monospaced pane.
 * initialize must run once after construction to build the pane and register for selected-file
 * changes; until then nothing updates. Each change replaces the whole text.
 */
package f100i;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A preview beside the Open chooser: it shows the start of the selected file's text and follows
 * the selection.
 */
class FileChooserAccessory extends JPanel implements PropertyChangeListener
{
    // Only this many bytes of a file are read for the preview.
    private static final int PREVIEW_SIZE = 4000;
    private final JFileChooser chooser;
    final JTextArea preview = new JTextArea();

    FileChooserAccessory(JFileChooser chooser)
    {
        this.chooser = chooser;
    }

    void initialize()
    {
        preview.setEditable(false);
        preview.setFont(new Font("Monospaced", Font.PLAIN, 12));
        JScrollPane scroll = new JScrollPane(preview);
        scroll.setPreferredSize(new Dimension(300, 200));
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
        chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        File file = (File)evt.getNewValue();
        String text = "";
        // A cleared selection (null) or a folder leaves the text empty, which blanks the preview.
        if(file != null && file.isFile())
        {
            try (InputStream input = Files.newInputStream(file.toPath()))
            {
                // readNBytes stops at the limit or at end of file, so a 100-byte file shows whole;
                // the bytes decode in the platform's default charset.
                text = new String(input.readNBytes(PREVIEW_SIZE));
            }
            catch (IOException exception)
            {
                text = exception.toString();
            }
        }
        preview.setText(text);
        // Putting the caret at 0 scrolls the pane back to the file's first line.
        preview.setCaretPosition(0);
    }
}
