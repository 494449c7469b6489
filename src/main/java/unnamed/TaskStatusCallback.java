package unnamed;

/**
 * Told by TaskPointManager when the user-center data has loaded (code 200) or failed to load
 * (the failing code).
 */
public interface TaskStatusCallback {

    public void onScoreChanged(int code);
}
