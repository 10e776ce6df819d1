/*
 * Runs programs and device commands through MainWindow against a generator process that StandIn
 * launches once for the whole class, with its stored programs in one shared folder. Each test
 * builds a window whose port setting names that process, drives it with Ui clicks and answers, and
 * waits on the status pane's text or on runState, repeatsLeft and generator.command. close presses
 * Stop on a run still going before Ui.stop disposes the window.
 */
package f100i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Running programs on the generator stand-in, through the window's buttons and menus. */
class GeneratorTest
{
    /**
     * Shared by every test; its port string is what the settings and the Properties dialog name.
     */
    static StandIn device;
    /**
     * The process's storage folder; startWith empties and refills it, so a test sees only its own
     * files.
     */
    static Path folder;
    @TempDir
    Path home;
    MainWindow window;

    /**
     * A TempDir parameter of a BeforeAll method lasts for the whole class, as the shared process
     * needs.
     */
    @BeforeAll
    static void startDevice(@TempDir Path stored) throws Exception
    {
        folder = stored;
        device = StandIn.http(folder);
    }

    @AfterAll
    static void stopDevice()
    {
        device.process.destroy();
    }

    @AfterEach
    void close() throws Exception
    {
        // Stop goes through the button, so the window ends its run before Ui.stop ends the
        // generator thread.
        if(window.runState == MainWindow.STATE_RUNNING)Ui.click(Ui.button(window, "Stop"));
        Ui.stop(window);
    }

    /** The status text, read on the Swing thread where the poll timer writes it. */
    private String status() throws Exception
    {
        return Ui.until(window.statusPane::getText, "the status");
    }

    private void shows(String text) throws Exception
    {
        Ui.until(() -> window.statusPane.getText().contains(text), "status " + text);
    }

    /** Waits for the status to show the mark and returns the step it names. */
    private int stepShowing(String mark) throws Exception
    {
        // The supplier gives null until the mark shows, so until keeps polling; the regex takes
        // the single digit after "Step", e.g. "Step 2 of 3: 2000 60   (paused)" gives 2.
        String text = Ui.until(() -> window.statusPane.getText().contains(mark) ? window.statusPane.getText() : null, mark);
        return Integer.parseInt(text.replaceAll("(?s).*Step (\\d) of.*", "$1"));
    }

    /** Starts the window on the stand-in and runs the program. */
    private void run(String program, String... settings) throws Exception
    {
        // With no settings given, the only line written names the shared process as port.
        window = Ui.start(home, settings.length > 0 ? settings : new String[] {"port=" + device.port});
        window.programEditor.setText(program);
        Ui.click(Ui.button(window, "Run"));
    }

    @Test
    void selectHttpGeneratorAndKeepItAtExit() throws Exception
    {
        window = Ui.start(home);
        // The Properties list labels the network generator with a suffix after the port, so pick
        // must use that exact text.
        Ui.click(Ui.item(window, "Properties ..."), Ui.pick(device.port + "      [ network generator ]"));
        shows("Connected to " + device.port + ": F104 stand-in on http");
        JTextPane pane = window.statusPane;
        BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> pane.paint(image.getGraphics()));
        // Paints the status pane on the Swing thread and expects exactly this RGB value, alpha
        // masked off, 12 pixels in from the bottom-right corner.
        assertEquals(0x004080, image.getRGB(pane.getWidth() - 12, pane.getHeight() - 12) & 0xFFFFFF);
        Ui.exit(Ui.item(window, "Exit")::doClick);
        String settings = Files.readString(home.resolve(".f100/f100.cfg"));
        // The saved settings are expected with each colon written as a backslash and colon, both
        // in the httpPort0 entry and in port.
        assertTrue(settings.contains("httpPort0=" + device.port.replace(":", "\\:")));
        assertTrue(settings.contains("port=" + device.port.replace(":", "\\:")));
    }

    @Test
    void selectSerialGenerator(@TempDir Path folder) throws Exception
    {
        // A separate serial process with its own folder, reached through the pty link StandIn
        // returns; finally destroys it even when an assertion fails.
        StandIn serial = StandIn.serial(folder);
        try
        {
            window = Ui.start(home);
            Ui.click(Ui.item(window, "Properties ..."), Ui.pick(serial.port));
            shows("Connected to " + serial.port + ": F104 stand-in on serial");
            window.programEditor.setText("1000 60\n");
            Ui.click(Ui.button(window, "Run"));
            shows("Program finished at step 1 of 1");
        }
        finally
        {
            serial.process.destroy();
        }
    }

    @Test
    void unreachableGeneratorReported() throws Exception
    {
        window = Ui.start(home);
        // An address where the test expects no generator to answer, so the status must report it
        // unreachable.
        Ui.click(Ui.item(window, "Properties ..."), Ui.pick("http://127.0.0.1:1"));
        shows("Generator http://127.0.0.1:1 not reachable");
    }

    @Test
    void runFollowsStepsToTheEnd() throws Exception
    {
        // The comment line and the blank line are not counted, so the status names two steps,
        // numbered from 1.
        run("# two steps\n1000 60\n\n2000 30\n");
        shows("Step 1 of 2: 1000 60");
        shows("Step 2 of 2: 2000 30");
        shows("Program finished at step 2 of 2");
        // Both the idle state and the deselected Run button are polled, since the window resets
        // them after the last step.
        Ui.until(() -> window.runState == MainWindow.STATE_IDLE && !window.runButton.isSelected(), "the run to end");
    }

    @Test
    void stopEndsRun() throws Exception
    {
        run("1000 60\n2000 60\n3000 60\n");
        shows("Step 1 of 3");
        Ui.click(Ui.button(window, "Stop"));
        shows("Program stopped at step ");
        // The run must stop before the third step, so the status never names 3 of 3.
        assertTrue(!status().contains("3 of 3"));
        Ui.until(() -> window.runState == MainWindow.STATE_IDLE, "the run to end");
    }

    @Test
    void pauseFromMenuAndResumeFromButton() throws Exception
    {
        run("1000 60\n2000 60\n3000 60\n");
        Ui.click(Ui.item(window, "Pause"));
        // The step paused at depends on timing, so later checks are built from it: for step 1 the
        // status must read "Step 1 of 3: 1000 60   (paused)" and after resuming "Step 2 of 3: 2000
        // 60".
        int step = stepShowing("(paused)");
        Ui.until(() -> window.pauseButton.isSelected(), "Pause selected");
        // Finding the same step after 1.2 s shows the pause holds the step, not just its label.
        Thread.sleep(1200);
        shows("Step " + step + " of 3: " + step + "000 60   (paused)");
        Ui.click(Ui.button(window, "Pause"));
        shows("Step " + (step + 1) + " of 3: " + (step + 1) + "000 60");
        assertEquals(0, window.repeatsLeft);
    }

    @Test
    void holdKeepsStepUntilLetGo() throws Exception
    {
        run("1000 60\n2000 60\n");
        Ui.click(Ui.button(window, "Hold"));
        int step = stepShowing("(held)");
        // As with pause, the same step must still show after 1.2 s; letting go from the menu then
        // lets the program finish.
        Thread.sleep(1200);
        shows("Step " + step + " of 2: " + step + "000 60   (held)");
        Ui.click(Ui.item(window, "Hold"));
        shows("Program finished");
    }

    @Test
    void skipGoesToNextStep() throws Exception
    {
        run("1000 60\n2000 60\n3000 60\n4000 60\n");
        Ui.click(Ui.item(window, "Pause"));
        int step = stepShowing("(paused)");
        // Skip advances exactly one step and keeps the pause, first from the button and then from
        // the menu item.
        Ui.click(Ui.button(window, "Skip"));
        shows("Step " + (step + 1) + " of 4: " + (step + 1) + "000 60   (paused)");
        Ui.click(Ui.item(window, "Skip"));
        shows("Step " + (step + 2) + " of 4: " + (step + 2) + "000 60   (paused)");
    }

    @Test
    void repeatRunsAgainAfterInterval() throws Exception
    {
        // With repeat=2 and repeattime=3 set, runStartTime must have moved on by at least 3 once
        // repeatsLeft reaches 0, while the window is still running.
        window = Ui.start(home, "port=" + device.port, "repeat=2", "repeattime=3");
        window.programEditor.setText("1000 60\n");
        Ui.click(Ui.button(window, "Repeat"));
        Ui.click(Ui.button(window, "Run"));
        long start = window.runStartTime;
        // The first run may outlast the interval; the repeat then starts on the tick that ends it.
        Ui.until(() -> window.repeatsLeft == 0, "the repeat");
        assertTrue(window.runStartTime >= start + 3);
        assertEquals(MainWindow.STATE_RUNNING, window.runState);
        Ui.until(() -> window.runState == MainWindow.STATE_IDLE, "the repeat to end");
    }

    @Test
    void runRefusedWhileRunningAndEmptyProgramNotSent() throws Exception
    {
        run("1000 60\n2000 60\n");
        // Run during a run opens a dialog, answered with OK, and leaves the Run button selected.
        Ui.click(Ui.button(window, "Run"), Ui.press("OK"));
        assertTrue(window.runButton.isSelected());
        Ui.click(Ui.button(window, "Stop"));
        Ui.until(() -> window.runState == MainWindow.STATE_IDLE, "the run to end");
        window.programEditor.setText("");
        // With an empty editor, Run stays idle and command stays 0, so nothing went to the
        // generator.
        Ui.click(Ui.button(window, "Run"));
        assertEquals(MainWindow.STATE_IDLE, window.runState);
        assertEquals(0, window.generator.command);
    }

    /** Starts the window on the stand-in, whose folder holds just the programs given. */
    private void startWith(String... programs) throws Exception
    {
        // Empties the shared folder, then writes each named file with the same three-step program.
        for (File file : folder.toFile().listFiles())file.delete();
        for (String name : programs)Files.writeString(folder.resolve(name), "1000 60\n2000 30\n1000 10\n");
        window = Ui.start(home, "port=" + device.port);
    }

    @Test
    void copyToGeneratorStoresChosenFiles() throws Exception
    {
        startWith();
        File a = Files.writeString(home.resolve("a.frq"), "1000 60\n").toFile();
        File autorun = Files.writeString(home.resolve("autorun.frq"), "2000 30\n").toFile();
        // OK answers the confirmation, then the chooser takes both files, which the process stores
        // under their own names.
        Ui.click(Ui.item(window, "Copy to generator ..."), Ui.press("OK"), Ui.choose(a, autorun));
        shows("Copied 2 file(s) to the generator");
        assertEquals("2000 30\n", Files.readString(folder.resolve("autorun.frq")));
        assertEquals("1000 60\n", Files.readString(folder.resolve("a.frq")));
        assertTrue(Ui.find(window, JTextPane.class, p -> "logText".equals(p.getName())).getText().contains("copied 2 file(s)"));
    }

    @Test
    void deviceInfoListsProgramsAndAutorun() throws Exception
    {
        startWith("a.frq", "autorun.frq");
        Ui.click(Ui.item(window, "Device info"));
        shows("F104 stand-in on http; programs: a.frq, autorun.frq; autorun: autorun.frq; wifi: ");
    }

    @Test
    void deleteAutoRunDeletesItOnce() throws Exception
    {
        startWith("a.frq", "autorun.frq");
        // The first delete removes only autorun.frq; the second finds none and reports that.
        Ui.click(Ui.item(window, "Delete auto run"), Ui.press("OK"));
        shows("deleted the autorun program autorun.frq");
        assertTrue(Files.exists(folder.resolve("a.frq")) && !Files.exists(folder.resolve("autorun.frq")));
        Ui.click(Ui.item(window, "Delete auto run"), Ui.press("OK"));
        shows("there is no autorun program to delete");
    }

    @Test
    void updateFrequenciesShowsAnswer() throws Exception
    {
        startWith("a.frq");
        // The handler is called directly on the Swing thread with a null event, so it must not
        // read the event.
        Ui.act(() -> window.onUpdateFrequenciesClicked(null));
        shows("frequencies updated: 2 from 1 stored program(s)");
    }

    @Test
    void wifiSetupSendsNetworkTheDeviceKeeps() throws Exception
    {
        startWith();
        // After OK, the next two text dialogs take the network name and then the password; Device
        // info then shows the name was kept.
        Ui.click(Ui.item(window, "Wifi setup"), Ui.press("OK"), Ui.type("Home Net"), Ui.type("secret"));
        shows("joined wifi network Home Net");
        Ui.click(Ui.item(window, "Device info"));
        shows("wifi: Home Net;");
    }

    @Test
    void cancelledConfirmOrEmptyWifiNameSendsNothing() throws Exception
    {
        startWith("autorun.frq");
        Ui.click(Ui.item(window, "Copy to generator ..."), Ui.press("Cancel"));
        Ui.click(Ui.item(window, "Delete auto run"), Ui.press("Cancel"));
        // Cancelling either confirmation, or an empty wifi name, must leave command at 0; the 300
        // ms sleep gives any stray request time to reach the folder, and the status stays empty.
        Ui.click(Ui.item(window, "Wifi setup"), Ui.press("OK"), Ui.type(""));
        assertEquals(0, window.generator.command);
        Thread.sleep(300);
        assertTrue(Files.exists(folder.resolve("autorun.frq")));
        assertEquals("", status());
    }

    @Test
    void generatorActionsRefusedWhileRunning() throws Exception
    {
        run("1000 60\n2000 60\n3000 60\n");
        Consumer<Window> refused = dialog -> {
            assertEquals("Program is running", ((Dialog)dialog).getTitle());
            Ui.press("OK").accept(dialog);
        };
        // While a run is on, each generator item, and the frequency update below, must open a
        // "Program is running" dialog and leave the step status shown.
        for (String item : new String[] {"Copy to generator ...", "Delete auto run", "Wifi setup", "Device info", "Properties ..."})
        {
            Ui.click(Ui.item(window, item), refused);
        }
        Ui.act(() -> window.onUpdateFrequenciesClicked(null), refused);
        assertTrue(status().startsWith("Step "));
    }
}
