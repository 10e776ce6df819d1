package f100i;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Drives the frequency generator on its own thread. MainWindow asks for work by writing a code
 * into command; the thread takes each code, clears it and carries it out over the port: HTTP for
 * a port that starts with "http://", a serial line for any other. While a program runs, the
 * thread asks the generator for its state about once a second and keeps it in status.
 */
public class GeneratorController extends Thread
{
    private static final long POLL_MILLIS = 1000;
    volatile int command = 0;
    /** True while a code is being carried out. */
    volatile boolean busy = false;
    final SessionState status = new SessionState();
    /** The network generators known so far, saved as httpPort0 to httpPort9. */
    String[] httpPorts = new String[10];
    String wifiName;
    String wifiPassword;
    private volatile String port;
    private volatile String program = "";
    private volatile File[] copyFiles = new File[0];
    private SerialPort serial;
    private String serialName;

    /** Remembers the port; a network generator not yet known is added to httpPorts. */
    void setPort(String port)
    {
        this.port = port;
        if(!port.startsWith("http://"))return;
        for (int i = 0; i < httpPorts.length; i++)
        {
            if(port.equals(httpPorts[i]))return;
        }
        for (int i = 0; i < httpPorts.length; i++)
        {
            if(httpPorts[i] == null)
            {
                httpPorts[i] = port;
                return;
            }
        }
    }

    void setProgram(String program)
    {
        this.program = program;
    }

    void setCopyFiles(File[] files)
    {
        copyFiles = files;
    }

    /**
     * The serial ports as "NAME   [ description ]", then the network generators as
     * "URL      [ network generator ]". A failure to list the serial ports is left in status.
     */
    List<String> listDevices(String kind)
    {
        List<String> devices = new ArrayList<>();
        try
        {
            for (SerialPort serialPort : SerialPort.getCommPorts())
            {
                devices.add(serialPort.getSystemPortName() + "   [ " + serialPort.getPortDescription() + " ]");
            }
        }
        catch (RuntimeException | LinkageError exception)
        {
            status.text = "Serial ports could not be listed: " + exception;
        }
        for (String httpPort : httpPorts)
        {
            if(httpPort != null)devices.add(httpPort + "      [ network generator ]");
        }
        return devices;
    }

    @Override
    public void run()
    {
        long lastPoll = 0;
        while(true)
        {
            int code = command;
            if(code == 0)
            {
                if(status.running && System.currentTimeMillis() - lastPoll >= POLL_MILLIS)
                {
                    lastPoll = System.currentTimeMillis();
                    poll();
                }
                try
                {
                    Thread.sleep(20);
                }
                catch (InterruptedException exception)
                {
                    return;
                }
                continue;
            }
            // busy is set before the code is cleared, so that no reader sees neither.
            busy = true;
            if(code == 8)
            {
                // Exit: the code is cleared last, which lets MainWindow's exitProgram end.
                closeSerial();
                command = 0;
                busy = false;
                return;
            }
            command = 0;
            try
            {
                carryOut(code);
            }
            catch (IOException | RuntimeException | LinkageError exception)
            {
                unreachable(exception);
            }
            lastPoll = System.currentTimeMillis();
            busy = false;
        }
    }

    private void carryOut(int code) throws IOException
    {
        switch(code)
        {
            case 15:
                // Select generator: a new connection to the chosen port.
                closeSerial();
                status.text = "Connected to " + target() + ": " + send("HELLO", "", null);
                break;
            case 2:
                status.text = send("RUN", "", program.getBytes(StandardCharsets.UTF_8));
                status.running = true;
                poll();
                break;
            case 3, 4, 5, 7, 9:
                // Pause, stop, hold (on/off), skip, and pause/resume as the generator stands.
                send(code == 3 ? "PAUSE" : code == 4 ? "STOP" : code == 5 ? "HOLD" : code == 9 ? "SKIP"
                    : status.paused ? "RESUME" : "PAUSE", "", null);
                poll();
                break;
            case 6:
                File[] files = copyFiles;
                for (File file : files)
                {
                    send("PUT", file.getName(), Files.readAllBytes(file.toPath()));
                }
                status.text = "Copied " + files.length + " file(s) to the generator";
                break;
            case 10, 11, 12:
                // Delete auto run, update frequencies, device info: the answer is shown.
                status.text = send(code == 10 ? "DELETEAUTORUN" : code == 11 ? "UPDATE" : "INFO", "", null);
                break;
            case 18:
                status.text = send("WIFI", wifiName, wifiPassword.getBytes(StandardCharsets.UTF_8));
                break;
            default:
                break;
        }
    }

    /** Asks the generator for its state and turns the answer "STATE STEP STEPS TEXT" into a line. */
    private void poll()
    {
        try
        {
            String[] part = send("STATUS", "", null).split(" ", 4);
            String state = part[0];
            status.paused = state.equals("paused");
            status.held = state.equals("held");
            status.running = status.paused || status.held || state.equals("running");
            if(!status.running)
            {
                status.text = "Program " + state + " at step " + part[1] + " of " + part[2];
                return;
            }
            status.text = "Step " + part[1] + " of " + part[2] + ": " + (part.length > 3 ? part[3] : "")
                + (state.equals("running") ? "" : "   (" + state + ")");
        }
        catch (IOException | RuntimeException | LinkageError exception)
        {
            unreachable(exception);
        }
    }

    private void unreachable(Throwable exception)
    {
        status.running = false;
        status.text = "Generator " + (port == null || port.isEmpty() ? "on the default port" : port)
            + " not reachable: " + exception.getMessage();
    }

    /** The port in use: the chosen one, or else the first serial port. */
    private String target() throws IOException
    {
        String chosen = port;
        if(chosen != null && chosen.length() > 0)return chosen;
        // The default port stays open, so the ports are not listed again for every request.
        if(serial != null)return serialName;
        SerialPort[] ports = SerialPort.getCommPorts();
        if(ports.length < 1)throw new IOException("no serial port found");
        return ports[0].getSystemPortName();
    }

    /** Sends one request and returns the generator's one-line answer. */
    private String send(String word, String arg, byte[] body) throws IOException
    {
        if(body == null)body = new byte[0];
        String to = target();
        if(to.startsWith("http://"))
        {
            String query = arg.isEmpty() ? "" : "?" + URLEncoder.encode(arg, StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection)new URL(to.replaceAll("/+$", "") + "/" + word + query).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(body);
            }
            if(connection.getResponseCode() != 200)throw new IOException("HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream())
            {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        }
        if(serial == null || !to.equals(serialName))
        {
            closeSerial();
            SerialPort opened = SerialPort.getCommPort(to);
            opened.setComPortParameters(115200, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            opened.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 5000, 0);
            if(!opened.openPort())throw new IOException("cannot open " + to);
            serial = opened;
            serialName = to;
        }
        OutputStream out = serial.getOutputStream();
        out.write((word + " " + body.length + (arg.isEmpty() ? "" : " " + arg) + "\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        InputStream in = serial.getInputStream();
        for (int b = in.read(); b != '\n'; b = in.read())
        {
            if(b < 0)throw new IOException("no answer from " + to);
            answer.write(b);
        }
        return answer.toString(StandardCharsets.UTF_8).trim();
    }

    private void closeSerial()
    {
        if(serial != null)serial.closePort();
        serial = null;
    }
}
