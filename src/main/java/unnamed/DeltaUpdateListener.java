/*
 * A single callback that receives the new state of the delta update switch.
 */
package unnamed;

/**
 * Told when the delta update switch changes, so the sizes and buttons of the updates are shown
 * again.
 */
public interface DeltaUpdateListener {

    void onDeltaUpdatableChange(boolean updatable);
}
