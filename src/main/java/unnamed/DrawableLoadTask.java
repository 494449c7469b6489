package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Process;

/**
 * A single load of target through callback. Equality uses the identity of callback and target, so
 * cancelLoad can match a queued task with a fresh instance.
 */
class DrawableLoadTask extends CancellableTask {
    DrawableLoadCallback callback;
    final ImageLoader loader;
    Drawable drawable;
    Object target;
    
    DrawableLoadTask(ImageLoader paramImageLoader) {
        this.loader = paramImageLoader;
    }
    
    /**
     * A null argument, which means the load was cancelled, delivers nothing. Otherwise this task's
     * own target and drawable are delivered.
     */
    protected void deliver(DrawableLoadTask paramDrawableLoadTask) {
        if ((paramDrawableLoadTask != null) && (paramDrawableLoadTask.drawable != null) && (paramDrawableLoadTask.callback != null)) {
            this.callback.setDrawable(this.target, this.drawable);
        }
    }
    
    protected void onProgress(Void ... paramVarArgs) {
    
    }

    @Override
    protected void onProgressUpdate(Object[] paramArrayOfObject) {
        onProgress((Void[]) paramArrayOfObject);
    }
    
    /**
     * Compares callback and target by reference, not by their equals.
     */
    @Override
    public boolean equals(Object paramObject) {
        boolean bool;
        if (paramObject == this) {
            bool = true;
        } else if (((paramObject instanceof DrawableLoadTask))
                && (this.callback == ((DrawableLoadTask) paramObject).callback) && (this.target == ((DrawableLoadTask) paramObject).target)) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }
    
    /**
     * Runs at thread priority 10 (background). It returns null if cancelled after the load or
     * after the placeholder step, so nothing is delivered.
     */
    protected DrawableLoadTask loadDrawable() {
        DrawableLoadTask localDrawableLoadTask = this;
        Process.setThreadPriority(10);
        this.drawable = this.callback.loadDrawable(this.target);
        if (isCancelled()) {
            localDrawableLoadTask = null;
        } else {
            if (this.drawable == null) {
                this.drawable = this.callback.getPlaceholder(this.target);
            }
            if (isCancelled()) {
                localDrawableLoadTask = null;
            }
        }
        return localDrawableLoadTask;
    }
    
    @Override
    protected Object doInBackground() {
        return loadDrawable();
    }
    
    @Override
    protected void onSuccess(Object paramObject) {
        deliver((DrawableLoadTask) paramObject);
    }
    
    /**
     * Matches when the first argument is the same callback and the second the same target. Fewer
     * than two arguments never match.
     */
    @Override
    protected boolean validateArgs(Object ... paramVarArgs) {
        boolean bool;
        if ((paramVarArgs != null) && (paramVarArgs.length > 1) && (paramVarArgs[0] == this.callback) && (paramVarArgs[1] == this.target)) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }
}
