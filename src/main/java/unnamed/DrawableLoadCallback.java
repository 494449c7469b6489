/*
 * Hooks that ImageLoader and DrawableLoadTask call to load, substitute and set a drawable for a
 * key.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableLoadCallback {
    Drawable getPlaceholder(Object key);

    Drawable loadDrawable(Object key);

    void setDrawable(Object key, Drawable drawable);

    boolean shouldLoad(Object key);
}
