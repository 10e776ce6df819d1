// Stand-in for the F104-type frequency generator, a device these machines lack. It is not part
// of f100i: it answers f100i's text protocol (see README) so that the program can be run and
// tested. It keeps the program it is sent and runs it, one step of about a second for each line
// that is not blank or a # comment; every answer comes from that state.
//
//   java stubs/GeneratorStandIn.java http PORT FOLDER   answers HTTP on 127.0.0.1:PORT (0: any)
//   java stubs/GeneratorStandIn.java serial FOLDER      answers on stdin/stdout, for socat
//
// FOLDER holds the programs copied to the device; autorun.frq is its autorun program.

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public class GeneratorStandIn
{
    static final long STEP_MILLIS = 1000;
    static final String AUTORUN = "autorun.frq";
    final String transport;
    final Path folder;
    List<String> steps = new ArrayList<>();
    int step;
    // running, finished, stopped, or idle before the first run
    String state = "idle";
    boolean paused;
    boolean held;
    long stepLeft;
    long lastTick;
    int frequencies;
    String wifiName = "none";
    String wifiPassword = "";

    GeneratorStandIn(String transport, Path folder)
    {
        this.transport = transport;
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException
    {
        if(args[0].equals("http"))
        {
            GeneratorStandIn device = new GeneratorStandIn("http", Files.createDirectories(Path.of(args[2])));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
            server.createContext("/", exchange -> {
                String query = exchange.getRequestURI().getRawQuery();
                String arg = query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8);
                byte[] answer = (device.answer(exchange.getRequestURI().getPath().substring(1), arg,
                    exchange.getRequestBody().readAllBytes()) + "\n").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            server.start();
            System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort());
            return;
        }
        // Serial: a request is a line "WORD LENGTH [ARG]" and LENGTH bytes of body; the answer
        // is one line.
        GeneratorStandIn device = new GeneratorStandIn("serial", Files.createDirectories(Path.of(args[1])));
        InputStream in = System.in;
        OutputStream out = System.out;
        System.err.println("ready on serial");
        while(true)
        {
            String header = readLine(in);
            if(header == null)return;
            String[] part = header.trim().split(" ", 3);
            if(part[0].isEmpty())continue;
            byte[] body = in.readNBytes(part.length > 1 ? Integer.parseInt(part[1]) : 0);
            out.write((device.answer(part[0], part.length > 2 ? part[2] : "", body) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    static String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for(int b = in.read(); b != '\n'; b = in.read())
        {
            if(b < 0)return null;
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    synchronized String answer(String word, String arg, byte[] body) throws IOException
    {
        tick();
        String text = new String(body, StandardCharsets.UTF_8);
        switch(word)
        {
            case "HELLO":
                return "F104 stand-in on " + transport + ", " + stored().size() + " stored program(s)";
            case "RUN":
                steps = steps(text);
                if(steps.isEmpty())return "error: the program has no steps";
                step = 0;
                stepLeft = STEP_MILLIS;
                paused = false;
                held = false;
                state = "running";
                return "running a program of " + steps.size() + " step(s)";
            case "STATUS":
                if(steps.isEmpty())return state + " 0 0";
                String shown = state.equals("running") ? (paused ? "paused" : held ? "held" : "running") : state;
                return shown + " " + (step + 1) + " " + steps.size() + " " + steps.get(step);
            case "PAUSE":
            case "RESUME":
            case "HOLD":
            case "SKIP":
            case "STOP":
                if(!state.equals("running"))return "error: no program is running";
                if(word.equals("PAUSE"))paused = true;
                if(word.equals("RESUME"))paused = false;
                if(word.equals("HOLD"))held = !held;
                if(word.equals("SKIP"))
                {
                    next();
                    stepLeft = STEP_MILLIS;
                }
                if(word.equals("STOP"))state = "stopped";
                return word.toLowerCase() + " at step " + (step + 1) + " of " + steps.size();
            case "PUT":
                Path file = folder.resolve(Path.of(arg).getFileName().toString());
                Files.write(file, body);
                return "stored " + file.getFileName() + " (" + body.length + " bytes)";
            case "DELETEAUTORUN":
                if(Files.deleteIfExists(folder.resolve(AUTORUN)))return "deleted the autorun program " + AUTORUN;
                return "there is no autorun program to delete";
            case "UPDATE":
                // The frequency table: the first numbers of the stored programs' steps.
                Set<String> found = new TreeSet<>();
                List<String> names = stored();
                for(String name : names)
                {
                    for(String line : steps(new String(Files.readAllBytes(folder.resolve(name)))))found.add(line.split("\\s+")[0]);
                }
                frequencies = found.size();
                return "frequencies updated: " + frequencies + " from " + names.size() + " stored program(s)";
            case "WIFI":
                wifiName = arg;
                wifiPassword = text;
                return "joined wifi network " + wifiName;
            case "INFO":
                List<String> programs = stored();
                return "F104 stand-in on " + transport + "; programs: " + (programs.isEmpty() ? "none" : String.join(", ", programs))
                    + "; autorun: " + (programs.contains(AUTORUN) ? AUTORUN : "none") + "; wifi: " + wifiName
                    + "; frequencies: " + frequencies;
            default:
                return "error: unknown request " + word;
        }
    }

    // The steps of a program: each line that is not blank or a # comment.
    static List<String> steps(String text)
    {
        List<String> found = new ArrayList<>();
        for(String line : text.split("\r?\n"))
        {
            if(!line.isBlank() && !line.trim().startsWith("#"))found.add(line.trim());
        }
        return found;
    }

    // Moves the run on by the time that has passed, unless it is paused or held.
    void tick()
    {
        long now = System.currentTimeMillis();
        if(state.equals("running") && !paused && !held)
        {
            stepLeft -= now - lastTick;
            while(stepLeft <= 0 && state.equals("running"))
            {
                next();
                stepLeft += STEP_MILLIS;
            }
        }
        lastTick = now;
    }

    void next()
    {
        if(step + 1 < steps.size())step++;
        else state = "finished";
    }

    List<String> stored() throws IOException
    {
        try (Stream<Path> files = Files.list(folder))
        {
            return files.map(f -> f.getFileName().toString()).sorted().toList();
        }
    }
}
