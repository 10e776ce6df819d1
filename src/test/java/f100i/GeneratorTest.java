package f100i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Running programs on the generator stand-in, through the window's buttons and menus. */
class GeneratorTest
{
    static StandIn device;
    @TempDir
    Path home;
    MainWindow window;

    @BeforeAll
    static void startDevice(@TempDir Path folder) throws Exception
    {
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
        if(window.runState == 3)Ui.click(Ui.button(window, "Stop"));
        Ui.stop(window);
    }

    private void shows(String text) throws Exception
    {
        Ui.until(() -> window.statusPane.getText().contains(text), "status " + text);
    }

    /** Starts the window on the stand-in and runs the program. */
    private void run(String program, String... settings) throws Exception
    {
        window = Ui.start(home, settings.length > 0 ? settings : new String[] {"port=" + device.port});
        window.programEditor.setText(program);
        Ui.click(Ui.button(window, "Run"));
    }

    @Test
    void selectHttpGeneratorAndKeepItAtExit() throws Exception
    {
        window = Ui.start(home);
        Ui.click(Ui.item(window, "Properties ..."), Ui.pick(device.port + "      [ network generator ]"));
        shows("Connected to " + device.port + ": F104 stand-in on http");
        Ui.exit(Ui.item(window, "Exit")::doClick);
        String settings = Files.readString(home.resolve(".f100/f100.cfg"));
        assertTrue(settings.contains("httpPort0=" + device.port.replace(":", "\\:")));
        assertTrue(settings.contains("port=" + device.port.replace(":", "\\:")));
    }

    @Test
    void selectSerialGenerator(@TempDir Path folder) throws Exception
    {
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
        Ui.click(Ui.item(window, "Properties ..."), Ui.pick("http://127.0.0.1:1"));
        shows("Generator http://127.0.0.1:1 not reachable");
    }

    @Test
    void runFollowsStepsToTheEnd() throws Exception
    {
        run("# two steps\n1000 60\n\n2000 30\n");
        shows("Step 1 of 2: 1000 60");
        shows("Step 2 of 2: 2000 30");
        shows("Program finished at step 2 of 2");
        Ui.until(() -> window.runState == 0 && !window.runButton.isSelected(), "the run to end");
    }

    @Test
    void stopEndsRun() throws Exception
    {
        run("1000 60\n2000 60\n3000 60\n");
        shows("Step 1 of 3");
        Ui.click(Ui.button(window, "Stop"));
        shows("Program stopped at step 1 of 3");
        Ui.until(() -> window.runState == 0, "the run to end");
    }

    @Test
    void pauseFromMenuAndResumeFromButton() throws Exception
    {
        run("1000 60\n2000 60\n3000 60\n");
        Ui.click(Ui.item(window, "Pause"));
        shows("Step 1 of 3: 1000 60   (paused)");
        Ui.until(() -> window.pauseButton.isSelected(), "Pause selected");
        Thread.sleep(1200);
        shows("Step 1 of 3: 1000 60   (paused)");
        Ui.click(Ui.button(window, "Pause"));
        shows("Step 2 of 3: 2000 60");
        assertEquals(0, window.repeatsLeft);
    }

    @Test
    void holdKeepsStepUntilLetGo() throws Exception
    {
        run("1000 60\n2000 60\n");
        Ui.click(Ui.button(window, "Hold"));
        shows("Step 1 of 2: 1000 60   (held)");
        Thread.sleep(1200);
        shows("Step 1 of 2: 1000 60   (held)");
        Ui.click(Ui.item(window, "Hold"));
        shows("Program finished");
    }

    @Test
    void skipGoesToNextStep() throws Exception
    {
        run("1000 60\n2000 60\n3000 60\n4000 60\n");
        Ui.click(Ui.button(window, "Skip"));
        shows("Step 2 of 4");
        Ui.click(Ui.item(window, "Skip"));
        shows("Step 3 of 4");
    }

    @Test
    void repeatRunsAgainAfterInterval() throws Exception
    {
        window = Ui.start(home, "port=" + device.port, "repeat=2", "repeattime=2");
        window.programEditor.setText("1000 60\n");
        Ui.click(Ui.button(window, "Repeat"));
        Ui.click(Ui.button(window, "Run"));
        long start = window.runStartTime;
        Ui.until(() -> window.runState == 0, "the first run to end");
        Ui.until(() -> window.runState == 3, "the repeat");
        assertEquals(start + 2, window.runStartTime);
        assertEquals(0, window.repeatsLeft);
        Ui.until(() -> window.runState == 0, "the repeat to end");
    }

    @Test
    void runRefusedWhileRunningAndEmptyProgramNotSent() throws Exception
    {
        run("1000 60\n2000 60\n");
        Ui.click(Ui.button(window, "Run"), Ui.press("OK"));
        assertTrue(window.runButton.isSelected());
        Ui.click(Ui.button(window, "Stop"));
        Ui.until(() -> window.runState == 0, "the run to end");
        window.programEditor.setText("");
        Ui.click(Ui.button(window, "Run"));
        assertEquals(0, window.runState);
        assertEquals(0, window.generator.command);
    }
}
