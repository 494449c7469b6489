package unnamed;

/**
 * Told by TaskManager.notifyListeners after the task list has loaded or a task has changed.
 */
public interface TaskRefreshListener {

    public void onComplete();
}
