/*
 * Background task that asks a DrawableLoadCallback for a target's drawable, falls back to the
 * placeholder, and passes the result back through setDrawable unless cancelled. ImageLoader sets
 * callback and target after construction. equals and validateArgs identify a task by those two
 * instances, so cancelLoad can find it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Process;

class DrawableLoadTask extends CancellableTask {
    DrawableLoadCallback callback;
    final ImageLoader loader;
    Drawable drawable;
    Object target;
    
    DrawableLoadTask(ImageLoader imageLoader) {
        this.loader = imageLoader;
    }
    
    /**
     * loadDrawable returns this or null, so a cancelled load delivers nothing, and neither does
     * one that yielded neither a drawable nor a placeholder.
     */
    protected void deliver(DrawableLoadTask loadedTask) {
        if ((loadedTask != null) && (loadedTask.drawable != null) && (loadedTask.callback != null)) {
            this.callback.setDrawable(this.target, this.drawable);
        }
    }
    
    protected void onProgress(Void ... values) {
    
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        onProgress((Void[]) values);
    }
    
    @Override
    public boolean equals(Object other) {
        boolean same;
        if (other == this) {
            same = true;
        } else if (((other instanceof DrawableLoadTask))
                && (this.callback == ((DrawableLoadTask) other).callback) && (this.target == ((DrawableLoadTask) other).target)) {
            same = true;
        } else {
            same = false;
        }
        return same;
    }
    
    /**
     * Cancellation is checked after each callback call; a cancel during either call makes the
     * result null even if a drawable was loaded.
     */
    protected DrawableLoadTask loadDrawable() {
        DrawableLoadTask loadedTask = this;
        Process.setThreadPriority(10);
        this.drawable = this.callback.loadDrawable(this.target);
        if (isCancelled()) {
            loadedTask = null;
        } else {
            if (this.drawable == null) {
                this.drawable = this.callback.getPlaceholder(this.target);
            }
            if (isCancelled()) {
                loadedTask = null;
            }
        }
        return loadedTask;
    }
    
    @Override
    protected Object doInBackground() {
        return loadDrawable();
    }
    
    @Override
    protected void onSuccess(Object taskResult) {
        deliver((DrawableLoadTask) taskResult);
    }
    
    @Override
    protected boolean validateArgs(Object ... args) {
        boolean matches;
        // args must hold callback then target, in the order ImageLoader.cancelLoad passes them;
        // both are compared by identity.
        if ((args != null) && (args.length > 1) && (args[0] == this.callback) && (args[1] == this.target)) {
            matches = true;
        } else {
            matches = false;
        }
        return matches;
    }
}
