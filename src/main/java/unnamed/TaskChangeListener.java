/*
 * One-method callback interface; onDismiss carries no arguments, only the event.
 */
package unnamed;

/**
 * Registered with TaskManager.addTypedListener; told by openTaskPage that the current task's page
 * is open.
 */
public interface TaskChangeListener {

    public void onDismiss();
}
