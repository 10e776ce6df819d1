package f100i;

/**
 * Runs on the Swing thread at startup: creates the main window, shows it and starts the
 * generator's thread.
 */
class MainWindowStarter implements Runnable
{
    @Override
    public void run()
    {
        MainWindow window = new MainWindow();
        window.setVisible(true);
        window.startGenerator();
    }
}
