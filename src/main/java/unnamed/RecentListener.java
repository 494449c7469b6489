/*
 * A single callback with no arguments, so what changed is not passed along.
 */
package unnamed;

/**
 * Told when a recent game was added or removed, so the recent-games shortcut is redrawn.
 */
public interface RecentListener {

    void updateShortcut();
}
