/*
 * Callback that receives the thumbnail item whose view was tapped.
 */
package unnamed;

public interface ThumbnailClickCallback {
    public abstract void onThumbnailClick(ThumbnailItem item);
}
