/*
 * Declares a single callback through which a view reports its current item count.
 */
package unnamed;

/**
 * Told the number of items of a GalleryView's adapter when it is set and when it changes.
 */
public interface ItemCountListener {
    void onCountChanged(int count);
}
