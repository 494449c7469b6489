/*
 * Single-method callback interface for the start of a fling.
 */
package unnamed;

/**
 * Told by PinnedHeaderListView when a fling starts.
 */
public interface FlingListener {
    void onFlingStart();
}
