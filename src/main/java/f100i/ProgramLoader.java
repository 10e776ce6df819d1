package f100i;

/**
 * Named only by an unused field of MainWindow; it has nothing to do.
 */
class ProgramLoader
{
}
