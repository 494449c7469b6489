/*
 * A request's listener: onEvent is the only method that must be written, and the start notice has
 * an empty default.
 */
package unnamed;

/**
 * Listener of a request: told when a load starts and given the result code and response args.
 */
public interface EventSink {

    /**
     * Called when a load from the server starts.
     */
    default void getCacheFilePrefix() {
    }

    void onEvent(int code, Object... args);
}
