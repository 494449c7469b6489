/*
 * Callback for listeners: one method takes no data, the other an event code plus any number of
 * arguments.
 */
package unnamed;

public interface EventListener {
    void onEvent();

    void onEventData(int event, Object... args);
}
