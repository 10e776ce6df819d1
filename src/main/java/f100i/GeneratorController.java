package f100i;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the frequency generator on its own thread. MainWindow asks for work by writing a code
 * into command; the thread takes each code and clears it.
 */
public class GeneratorController extends Thread
{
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

    void setPort(String port)
    {
        this.port = port;
    }

    void setProgram(String program)
    {
        this.program = program;
    }

    void setCopyFiles(File[] files)
    {
        copyFiles = files;
    }

    List<String> listDevices(String kind)
    {
        return new ArrayList<>();
    }

    @Override
    public void run()
    {
        while(true)
        {
            int code = command;
            if(code == 0)
            {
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
            busy = true;
            if(code == 8)
            {
                // Exit: the code is cleared last, which lets MainWindow's exitProgram end.
                command = 0;
                busy = false;
                return;
            }
            command = 0;
            busy = false;
        }
    }
}
