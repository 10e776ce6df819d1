/*
 * Launches stubs/GeneratorStandIn.java as a separate java process, either on HTTP or attached
 * through socat to a pseudo-terminal, and blocks until the process announces itself; port is then
 * the address to put in the window's settings.
 */
package f100i;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

/** Test helper: the generator stand-in from stubs/, on loopback HTTP or behind a socat pty. */
final class StandIn
{
    final Process process;
    final String port;

    private StandIn(Process process, String port)
    {
        this.process = process;
        this.port = port;
    }

    /**
     * Runs the same java installation as the tests.
     */
    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    /** Waits for the stand-in's line that starts with "listening on " or "ready". */
    private static String waitFor(Process process, boolean stderr) throws Exception
    {
        BufferedReader lines = new BufferedReader(new InputStreamReader(stderr ? process.getErrorStream() : process.getInputStream()));
        for (String line = lines.readLine(); line != null; line = lines.readLine())
        {
            // 13 is the length of "listening on ", so the rest of the line is the address; if
            // output ends first, the AssertionError below is thrown.
            if(line.startsWith("listening on "))return line.substring(13);
            if(line.startsWith("ready"))return line;
        }
        throw new AssertionError("the stand-in did not start");
    }

    static StandIn http(Path folder) throws Exception
    {
        Process process = new ProcessBuilder(JAVA, "stubs/GeneratorStandIn.java", "http", "0", folder.toString()).start();
        return new StandIn(process, waitFor(process, false));
    }

    static StandIn serial(Path folder) throws Exception
    {
        String link = folder.resolve("tty").toString();
        // socat makes a raw pty with echo off, links it at folder/tty and runs the program on its
        // other end; ready is awaited on stderr, and the link path becomes port.
        Process process = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link,
            "EXEC:" + JAVA + " stubs/GeneratorStandIn.java serial " + folder).start();
        waitFor(process, true);
        return new StandIn(process, link);
    }
}
