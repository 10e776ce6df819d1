package f100i;

/**
 * File > Skip (Ctrl+K): the same as the Skip button.
 */
class SkipItemListener extends SkipButtonListener
{
    SkipItemListener(MainWindow window)
    {
        super(window);
    }
}
