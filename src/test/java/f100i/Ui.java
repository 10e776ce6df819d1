/*
 * Drives MainWindow from the test thread. start launches it through main, act queues an action on
 * the Swing thread without waiting so that a modal dialog it opens can be answered, and each
 * answer finds a button, text field, combo box or file chooser in that dialog. until polls state
 * on the Swing thread, and exit wraps act so System.exit becomes an exception the test expects.
 */
package f100i;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

/**
 * Test helper: starts the window as main does, with user.home in a test folder, clicks what a
 * user clicks and answers the dialogs and choosers that opens.
 */
final class Ui
{
    /** What the Open chooser's preview showed when choose answered it. */
    static String preview;

    /** Writes the settings lines, if any, and starts the program through main. */
    static MainWindow start(Path home, String... settings) throws Exception
    {
        // Set before main, so everything the window reads under user.home comes from the test
        // folder.
        System.setProperty("user.home", home.toString());
        if(settings.length > 0)
        {
            Files.createDirectories(home.resolve(".f100"));
            Files.write(home.resolve(".f100/f100.cfg"), List.of(settings));
        }
        MainWindow.main(new String[0]);
        // An empty task waits for Swing work queued by main to run before the frames are listed.
        EventQueue.invokeAndWait(() -> {});
        Frame[] frames = Frame.getFrames();
        // Takes the last frame listed as the window main has just made.
        return (MainWindow)frames[frames.length - 1];
    }

    /** Ends the generator's thread without ending the process, and closes the window. */
    static void stop(MainWindow window) throws Exception
    {
        window.generator.command = 8;
        EventQueue.invokeAndWait(window::dispose);
    }

    /** Runs action on the Swing thread; each answer in turn handles the next dialog it opens. */
    @SafeVarargs
    static void act(Runnable action, Consumer<Window>... answers) throws Exception
    {
        // invokeLater, not invokeAndWait, because a modal dialog would block the call until
        // closed, and here the test thread must answer it; errors from action come back through
        // done.
        CompletableFuture<Void> done = new CompletableFuture<>();
        EventQueue.invokeLater(() -> {
            try
            {
                action.run();
                done.complete(null);
            }
            catch (Throwable e)
            {
                done.completeExceptionally(e);
            }
        });
        for (Consumer<Window> answer : answers)
        {
            // Any showing window that is not a Frame counts as the dialog, so answers are matched
            // to dialogs in the order they open.
            Window dialog = until(Ui::dialog, "a dialog");
            EventQueue.invokeAndWait(() -> {
                try
                {
                    answer.accept(dialog);
                }
                finally
                {
                    // Disposed in finally, so a failing answer still closes its dialog; the loop
                    // then waits until it is gone before looking for the next.
                    dialog.dispose();
                }
            });
            until(() -> dialog.isShowing() ? null : dialog, "the dialog to close");
        }
        // Waits at most 20 s for the action; an exception it threw arrives wrapped in
        // ExecutionException.
        done.get(20, TimeUnit.SECONDS);
    }

    /** Runs an action that ends in exitProgram; System.exit is turned into an exception. */
    @SafeVarargs
    static void exit(Runnable action, Consumer<Window>... answers) throws Exception
    {
        // The manager allows everything except exit, so System.exit inside the action throws, and
        // act reports that as ExecutionException.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission permission)
            {
            }

            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            act(action, answers);
            // Reached only if act returned without an exit; this error is not caught below.
            throw new AssertionError("the program did not exit");
        }
        catch (ExecutionException exception)
        {
            // Only exit status 0 counts; any other cause is rethrown.
            if(!"exit 0".equals(exception.getCause().getMessage()))throw exception;
        }
        finally
        {
            System.setSecurityManager(null);
        }
    }

    @SafeVarargs
    static void click(AbstractButton button, Consumer<Window>... answers) throws Exception
    {
        act(button::doClick, answers);
    }

    static Consumer<Window> press(String text)
    {
        return dialog -> find(dialog, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

    static Consumer<Window> type(String text)
    {
        return dialog -> {
            find(dialog, JTextField.class, f -> true).setText(text);
            press("OK").accept(dialog);
        };
    }

    static Consumer<Window> pick(String item)
    {
        return dialog -> {
            find(dialog, JComboBox.class, c -> true).setSelectedItem(item);
            press("OK").accept(dialog);
        };
    }

    static Consumer<Window> choose(File... files)
    {
        return dialog -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
            // A multi-selection chooser gets every file, any other only the first; preview is read
            // only when an accessory is set, so otherwise the value from an earlier choose stays.
            if(chooser.isMultiSelectionEnabled())chooser.setSelectedFiles(files);
            else chooser.setSelectedFile(files[0]);
            if(chooser.getAccessory() != null)preview = ((FileChooserAccessory)chooser.getAccessory()).preview.getText();
            chooser.approveSelection();
        };
    }

    static AbstractButton button(MainWindow window, String text)
    {
        return find(window, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** The menu bar's item with this text. */
    static AbstractButton item(MainWindow window, String text)
    {
        // Looks only at direct entries of each top-level menu, not into submenus; returns null if
        // no entry has that text.
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
        {
            for (Component c : window.getJMenuBar().getMenu(i).getMenuComponents())
            {
                if(c instanceof JMenuItem && text.equals(((JMenuItem)c).getText()))return (JMenuItem)c;
            }
        }
        return null;
    }

    /** The item with this text in a popup that is showing. */
    static JMenuItem shown(String text)
    {
        for (Window w : Window.getWindows())
        {
            // Only showing windows and showing items count, so a closed popup's items are not
            // found.
            JMenuItem found = w.isShowing() ? find(w, JMenuItem.class, m -> m.isShowing() && text.equals(m.getText())) : null;
            if(found != null)return found;
        }
        return null;
    }

    /** Reads value on the Swing thread, where the window changes it, until it is found. */
    static <T> T until(Supplier<T> value, String what) throws Exception
    {
        // Polls every 20 ms for up to 15 s, waiting for each read on the Swing thread; null or
        // Boolean.FALSE means keep waiting, so lookups and boolean conditions share this loop.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            FutureTask<T> read = new FutureTask<>(value::get);
            EventQueue.invokeLater(read);
            T found = read.get();
            if(found != null && !Boolean.FALSE.equals(found))return found;
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static <T> T find(Container root, Class<T> type, Predicate<T> test)
    {
        for (Component c : root.getComponents())
        {
            // Depth-first in component order: a component is tested before its children, and the
            // first match wins.
            if(type.isInstance(c) && test.test(type.cast(c)))return type.cast(c);
            if(c instanceof Container)
            {
                T found = find((Container)c, type, test);
                if(found != null)return found;
            }
        }
        return null;
    }

    private static Window dialog()
    {
        for (Window w : Window.getWindows())
        {
            if(w.isShowing() && !(w instanceof Frame))return w;
        }
        return null;
    }
}
