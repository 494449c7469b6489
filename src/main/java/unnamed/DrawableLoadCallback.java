package unnamed;

import android.graphics.drawable.Drawable;

/**
 * loadDrawable can run on the caller's thread (loadInto) or on a worker thread. getPlaceholder is
 * used when loadDrawable returns null.
 */
public interface DrawableLoadCallback {
    Drawable getPlaceholder(Object paramObject);

    Drawable loadDrawable(Object paramObject);

    void setDrawable(Object paramObject, Drawable paramDrawable);

    boolean shouldLoad(Object paramObject);
}
