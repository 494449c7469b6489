/*
 * One-method callback naming the package whose update count may differ.
 */
package unnamed;

/**
 * Told when the update count may have changed for a package, so the view showing it refreshes.
 */
public interface UpdateCountListener {

    void onRefresh(String packageName);
}
