package unnamed;

/**
 * Type of AppManager's tracker field, which AppManager declares and never reads.
 */
public class AppTracker {
}
