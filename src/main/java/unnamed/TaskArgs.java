/*
 * Pairs a CancellableTask with the arguments to run it with, keeping both in final fields.
 */
package unnamed;

class TaskArgs
{
    final CancellableTask task;
    final Object[] args;

    TaskArgs(CancellableTask task, Object... args)
    {
        this.task = task;
        this.args = args;
    }
}
