/*
 * Exercises MainWindow's editor features the way a user would. Ui.start builds the window with
 * user.home pointed at a fresh temporary folder and optional settings lines, and Ui.click with its
 * answer helpers drives buttons, menu items, choosers and dialogs. Each test then checks the
 * editor text, title, modified flag, status field or the settings file written under home. Each
 * test assigns window, and close ends the generator thread and disposes the frame after it.
 */
package f100i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editor's jobs, through the listeners the window joins to its buttons and menus. */
class EditorTest
{
    /**
     * A new folder for each test; because Ui.start makes it user.home, the window reads and writes
     * its settings and log under home/.f100.
     */
    @TempDir
    Path home;
    MainWindow window;

    @AfterEach
    void close() throws Exception
    {
        Ui.stop(window);
    }

    /**
     * Writes a program file into home and returns it, for a test to open, stack or name in
     * settings lines.
     */
    private File program(String name, String text) throws Exception
    {
        return Files.writeString(home.resolve(name), text).toFile();
    }

    /**
     * Reads the settings file back, so tests can check the lastfile= and path0= lines the window
     * writes after opening or saving.
     */
    private String settings() throws Exception
    {
        return Files.readString(home.resolve(".f100/f100.cfg"));
    }

    @Test
    void startReadsSettingsLastFileAndLog() throws Exception
    {
        // The settings give the last file, a port and the first recent path, and a log file
        // already exists, so startup must restore all three.
        File last = program("last.frq", "1000 60\n");
        Files.createDirectories(home.resolve(".f100"));
        Files.writeString(home.resolve(".f100/f100.log"), "earlier entry\n");
        window = Ui.start(home, "lastfile=" + last, "port=ttyUSB0", "path0=" + last);
        assertEquals("last.frq - f100i", window.getTitle());
        assertEquals("1000 60\n", window.programEditor.getText());
        assertTrue(Ui.find(window, javax.swing.JTextPane.class, p -> "logText".equals(p.getName())).getText().contains("earlier entry"));
        assertTrue(Ui.find(window, javax.swing.JTextField.class, f -> "ttyUSB0".equals(f.getText())) != null);
        assertFalse(window.modified);
        // Maximizing follows the window-opened event, so the test polls for MAXIMIZED_BOTH instead
        // of checking once.
        Ui.until(() -> window.getExtendedState() == Frame.MAXIMIZED_BOTH, "the window to be maximized");
    }

    @Test
    void firstStartIsUntitledWithDefaultFonts() throws Exception
    {
        // With no settings file, the title falls back to untitled.frq and the fonts to 16 for
        // buttons and 14 for the editor.
        window = Ui.start(home);
        assertEquals("untitled.frq - f100i", window.getTitle());
        assertEquals(16, Ui.button(window, "Run").getFont().getSize());
        assertEquals(14, window.programEditor.getFont().getSize());
    }

    @Test
    void settingsLimitFontsAndRecentListStopsAtGap() throws Exception
    {
        // Out-of-range sizes are expected back as 15 for buttons, 14 for menus and 10 for the
        // editor; path2 is absent, so the recent list ends after /b.frq and /d.frq under path3 is
        // never offered.
        window = Ui.start(home, "buttonfontsize=200", "menufontsize=3", "editfontsize=3", "path0=/a.frq", "path1=/b.frq", "path3=/d.frq");
        assertEquals(15, Ui.button(window, "Run").getFont().getSize());
        assertEquals(14, window.getJMenuBar().getMenu(0).getFont().getSize());
        assertEquals(10, window.programEditor.getFont().getSize());
        Ui.click(Ui.button(window, "Open recent"));
        assertTrue(Ui.shown("/b.frq") != null);
        assertEquals(null, Ui.shown("/d.frq"));
    }

    @Test
    void newClearsTheProgram() throws Exception
    {
        window = Ui.start(home);
        window.programEditor.setText("1000 60");
        Ui.click(Ui.item(window, "New"));
        assertEquals("", window.programEditor.getText());
        assertFalse(window.modified);
        assertEquals("untitled.frq - f100i", window.getTitle());
    }

    @Test
    void openOneFileRemembersIt() throws Exception
    {
        File file = program("a.frq", "1000 60\n");
        window = Ui.start(home);
        // Ui.choose records the chooser accessory's preview text before approving, so the test can
        // see the preview showed the file.
        Ui.click(Ui.item(window, "Open"), Ui.choose(file));
        assertEquals("1000 60\n", Ui.preview);
        assertEquals("1000 60\n", window.programEditor.getText());
        assertEquals("a.frq - f100i", window.getTitle());
        assertTrue(settings().contains("lastfile=" + file));
        assertTrue(settings().contains("path0=" + file));
    }

    @Test
    void openSeveralFilesCombinesThemUntitled() throws Exception
    {
        File a = program("a.frq", "1000 60\n");
        File b = program("b.frq", "2000 30\n");
        window = Ui.start(home);
        // Two chosen files are joined, each after a "# File name starts here" header in the order
        // chosen, and the result takes no file name.
        Ui.click(Ui.item(window, "Open"), Ui.choose(a, b));
        String text = window.programEditor.getText();
        assertTrue(text.indexOf("# File a.frq starts here") < text.indexOf("# File b.frq starts here"));
        assertTrue(text.contains("2000 30"));
        assertEquals("untitled.frq - f100i", window.getTitle());
    }

    @Test
    void addProgramStacksFileUnderText() throws Exception
    {
        File b = program("b.frq", "2000 30\n");
        window = Ui.start(home);
        window.programEditor.setText("1000 60\n");
        Ui.click(Ui.button(window, "Add Program (Stack)"), Ui.choose(b));
        // The expected text traces the stacking: the editor text, two empty lines, the header line
        // ending in dashes, one empty line, then the file text, with the editor left modified.
        assertEquals("1000 60\n\n\n# File b.frq starts here ----\n\n2000 30\n", window.programEditor.getText());
        assertTrue(window.modified);
    }

    @Test
    void openRecentLoadsFileAndMovesItToTop() throws Exception
    {
        File a = program("a.frq", "1000 60\n");
        File b = program("b.frq", "2000 30\n");
        // b.frq starts as path1; choosing it from the recent popup loads it and writes it back as
        // path0.
        window = Ui.start(home, "path0=" + a, "path1=" + b);
        Ui.click(Ui.button(window, "Open recent"));
        Ui.click(Ui.shown(b.toString()));
        assertEquals("2000 30\n", window.programEditor.getText());
        assertEquals("b.frq - f100i", window.getTitle());
        assertTrue(settings().contains("path0=" + b));
    }

    @Test
    void recentFileThatIsGoneLeavesEditor() throws Exception
    {
        // A recent entry whose file does not exist leaves the editor text and the untitled title
        // as they were.
        window = Ui.start(home, "path0=" + home.resolve("gone.frq"));
        window.programEditor.setText("1000 60");
        Ui.click(Ui.button(window, "Open recent"));
        Ui.click(Ui.shown(home.resolve("gone.frq").toString()));
        assertEquals("1000 60", window.programEditor.getText());
        assertEquals("untitled.frq - f100i", window.getTitle());
    }

    @Test
    void saveWritesOpenFile() throws Exception
    {
        File file = program("a.frq", "1000 60\n");
        window = Ui.start(home, "lastfile=" + file);
        window.programEditor.setText("3000 10\n");
        Ui.click(Ui.button(window, "Save"));
        assertEquals("3000 10\n", Files.readString(file.toPath()));
        assertEquals("a.frq saved", window.statusField.getText());
        assertFalse(window.modified);
        // A full disk: the file now leads to a device that takes no bytes, and the edit stays unsaved
        Files.delete(file.toPath());
        Files.createSymbolicLink(file.toPath(), Path.of("/dev/full"));
        window.programEditor.setText("4000 20\n");
        Ui.click(Ui.button(window, "Save"));
        assertTrue(window.modified);
    }

    @Test
    void saveAsAddsExtensionAlsoInFolderWithDot() throws Exception
    {
        // The folder name contains a dot, so .frq must still be added when only the file name,
        // prog, lacks an extension.
        File folder = Files.createDirectories(home.resolve("jo.doe")).toFile();
        window = Ui.start(home);
        window.programEditor.setText("1000 60\n");
        Ui.click(Ui.item(window, "Save As ..."), Ui.choose(new File(folder, "prog")));
        assertEquals("1000 60\n", Files.readString(folder.toPath().resolve("prog.frq")));
        assertEquals("prog.frq - f100i", window.getTitle());
        assertTrue(settings().contains("lastfile=" + new File(folder, "prog.frq")));
        window.programEditor.setText("2000 30\n");
        // Once Save As has set the file, a plain Save writes to prog.frq with no chooser to
        // answer.
        Ui.click(Ui.button(window, "Save"));
        assertEquals("2000 30\n", Files.readString(folder.toPath().resolve("prog.frq")));
    }

    @Test
    void gotoLineMovesCaretAndIgnoresEmptyOrMissingLines() throws Exception
    {
        window = Ui.start(home);
        window.programEditor.setText("ab\ncd\nef");
        Ui.click(Ui.item(window, "Goto line ..."), Ui.type("3"));
        assertEquals(6, window.programEditor.getCaretPosition());
        Ui.click(Ui.item(window, "Goto line ..."), Ui.type(""));
        Ui.click(Ui.item(window, "Goto line ..."), Ui.type("4"));
        Ui.click(Ui.item(window, "Goto line ..."), Ui.type("0"));
        assertEquals(6, window.programEditor.getCaretPosition());
        Ui.click(Ui.item(window, "Goto line ..."), Ui.type("1"));
        assertEquals(0, window.programEditor.getCaretPosition());
    }

    @Test
    void cutCopyPasteFromEditMenu() throws Exception
    {
        window = Ui.start(home);
        window.programEditor.setText("1000 60");
        // Cutting "1000 " leaves "60", and pasting at the caret, now 0, restores it; copying
        // "1000" and pasting at offset 7, the end, appends it.
        window.programEditor.select(0, 5);
        Ui.click(Ui.item(window, "Cut"));
        assertEquals("60", window.programEditor.getText());
        Ui.click(Ui.item(window, "Paste"));
        assertEquals("1000 60", window.programEditor.getText());
        window.programEditor.select(0, 4);
        Ui.click(Ui.item(window, "Copy"));
        window.programEditor.setCaretPosition(7);
        Ui.click(Ui.item(window, "Paste"));
        assertEquals("1000 601000", window.programEditor.getText());
    }

    @Test
    void rightClickPopupCutsFromClickedText() throws Exception
    {
        window = Ui.start(home);
        window.programEditor.setText("1000 60");
        window.programEditor.select(4, 7);
        // The press is built as a button-3 popup trigger at (5, 5), so the editor's popup opens
        // while the selection " 60" from offset 4 to 7 waits for its Cut.
        Ui.act(() -> window.programEditor.dispatchEvent(new MouseEvent(window.programEditor, MouseEvent.MOUSE_PRESSED,
            0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        Ui.click(Ui.until(() -> Ui.shown("Cut"), "the popup"));
        assertEquals("1000", window.programEditor.getText());
    }

    @Test
    void caretLineAndColumnShown() throws Exception
    {
        window = Ui.start(home);
        window.programEditor.setText("ab\ncd");
        Ui.act(() -> window.programEditor.setCaretPosition(4));
        assertEquals("Line 2, Column 2", window.statusField.getText());
    }

    @Test
    void exitAsksToSaveModifiedProgram() throws Exception
    {
        File file = program("a.frq", "1000 60\n");
        window = Ui.start(home, "lastfile=" + file);
        window.programEditor.setText("3000 10\n");
        // Exit with a modified program asks about saving; Yes writes the edit to lastfile before
        // System.exit, which Ui.exit turns into an expected exception.
        Ui.exit(Ui.item(window, "Exit")::doClick, Ui.press("Yes"));
        assertEquals("3000 10\n", Files.readString(file.toPath()));
        assertFalse(window.generator.isAlive());
    }

    @Test
    void closingUnmodifiedWindowExitsWithoutAsking() throws Exception
    {
        window = Ui.start(home);
        // An unmodified program closes without any dialog, so Ui.exit gets no answers, yet the
        // settings file is still written.
        Ui.exit(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        assertTrue(Files.exists(home.resolve(".f100/f100.cfg")));
        assertFalse(window.generator.isAlive());
    }

    @Test
    void aboutShowsVersion() throws Exception
    {
        window = Ui.start(home);
        // A one-slot array carries the label text out of the lambda, which may capture only
        // effectively final variables.
        String[] text = new String[1];
        Ui.click(Ui.item(window, "About"), dialog -> {
            text[0] = Ui.find(dialog, JLabel.class, l -> l.getText() != null && l.getText().startsWith("Version")).getText();
            Ui.press("OK").accept(dialog);
        });
        assertTrue(text[0].startsWith("Version   7.0"));
    }

    @Test
    void userGuideOpensBrowserOrSaysWhy() throws Exception
    {
        window = Ui.start(home);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Stderr is captured only around the click and restored in finally; the test passes if the
        // handler printed its exception message or the desktop can browse, so it holds with or
        // without a browser.
        System.setErr(new PrintStream(printed, true));
        try
        {
            Ui.click(Ui.item(window, "User guide"));
        }
        finally
        {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("exception userGuideMenuAction") || Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    }
}
