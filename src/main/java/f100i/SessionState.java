package f100i;

/**
 * What the generator last reported, written by its thread and read on the Swing thread.
 */
class SessionState
{
    /** One readable line for the status pane. */
    volatile String text = "";
}
