package unnamed;

/**
 * Told by TaskManager.notifyStateListeners after each successful task list load.
 */
public interface TaskStateListener {

    public void onError();
}
