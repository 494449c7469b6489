package unnamed;

/**
 * Type of AppManager's tracker field, which AppManager declares and never assigns.
 */
public class AppTracker {

    /**
     * Called by SoftManageDbTask only when the field is set, which nothing does; it has nothing
     * to send.
     */
    public void uploadAll() {
    }
}
