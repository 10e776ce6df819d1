package f100i;

/**
 * What the generator last reported, written by its thread and read on the Swing thread.
 */
class SessionState
{
    /** One readable line for the status pane. */
    volatile String text = "";
    /** A program runs on the generator; it may be paused or held. */
    volatile boolean running;
    volatile boolean paused;
    volatile boolean held;
}
