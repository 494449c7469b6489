/*
 * Draws a bitmap scaled to a 55 dp square that can settle from double size: after an animated
 * setDrawable, each onDraw lowers the scale from 2.0 by 0.04 and posts another redraw until the
 * scale reaches 1.0. The bitmap is drawn only once the scale is at most 1.5. holdScale, or a call
 * without animation, pins the scale at 1.0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ZoomImageView extends View {
    private boolean animating = true;
    private Matrix matrix;
    private float maxScale;
    private float minScale;
    private float startScale;
    private float scaleStep;
    private float scaleX;
    private float scaleY;
    private float currentStep;
    private Paint paint;
    private Bitmap bitmap;
    private Drawable drawable;
    /**
     * Shared by all instances and fetched by the first one constructed; only the density is read,
     * to size the scaled bitmap.
     */
    private static WindowManager windowManager;
    private static DisplayMetrics displayMetrics;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean holdScale;

    public ZoomImageView(BaseActivity activityContext) {
        super(activityContext);
        matrix = new Matrix();
        maxScale = 1.5F;
        startScale = 2.0F;
        minScale = 1.0F;
        scaleStep = 0.04F;
        scaleX = startScale;
        scaleY = startScale;
        currentStep = scaleStep;
        holdScale = false;
        paint = new Paint();
        paint.setAntiAlias(true);
        if(windowManager == null) {
            windowManager = (WindowManager)activityContext.getSystemService(Context.WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.bitmap != null) {
            if(this.animating) {
                this.updateMatrix(this.matrix);
            }

            // When holding, or once the animation has finished, the scale is forced to 1.0 on each
            // frame.
            if(this.holdScale || !this.animating) {
                this.applyMinScale();
            }

            canvas.save();
            // With the defaults the bitmap stays hidden for the first 12 steps, 2.0 down to 1.52,
            // and appears at 1.48, so it seems to drop in from 1.5 times size.
            if(this.scaleX <= this.maxScale) {
                canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
            }

            canvas.restore();
            if(this.animating && !this.holdScale) {
                this.postInvalidate();
            }
        }

    }

    private void updateMatrix(Matrix target) {
        if(this.animating) {
            this.scaleX -= this.currentStep;
            this.scaleY -= this.currentStep;
        } else {
            this.scaleX = this.minScale;
            this.scaleY = this.minScale;
        }

        // Once either axis reaches 1.0, both snap to minScale and the animation ends, about 25
        // steps from 2.0.
        if(this.scaleX <= 1.0F) {
            this.scaleX = this.minScale;
            this.animating = false;
        }

        if(this.scaleY <= 1.0F) {
            this.scaleY = this.minScale;
            this.animating = false;
        }

        target.setScale(this.scaleX, this.scaleY);
    }

    public void setDrawable(Drawable newDrawable, boolean animate) {
        if(newDrawable != this.drawable) {
            this.drawable = newDrawable;
            if(newDrawable == null) {
                this.bitmap = null;
            } else {
                // Only a BitmapDrawable is accepted; any other Drawable fails this cast with
                // ClassCastException.
                BitmapDrawable bitmapDrawable = (BitmapDrawable)newDrawable;
                this.bitmap = bitmapDrawable.getBitmap();
                // The original size is recorded before the bitmap is replaced by its scaled copy.
                this.bitmapWidth = this.bitmap.getWidth();
                this.bitmapHeight = this.bitmap.getHeight();

                try {
                    if(this.bitmap != null) {
                        // Scales to a 55 dp square whatever the aspect ratio: density 2 gives
                        // 110x110 px.
                        this.bitmap = Bitmap.createScaledBitmap(this.bitmap, (int)(displayMetrics.density * 55F), (int)(displayMetrics.density * 55F), true);
                    }
                } catch (NullPointerException e) {
                    Logger.error(e);
                }

                this.animating = animate;
                // A held scale overrides animate: the bitmap shows at 1.0 at once, and the next
                // onDraw ends the animation.
                if(animate && !this.holdScale) {
                    this.resetScale();
                } else {
                    this.applyMinScale();
                }
            }

            this.requestLayout();
            this.invalidate();
        }

    }

    private void resetScale() {
        this.scaleX = this.startScale;
        this.scaleY = this.startScale;
    }

    public void setHoldScale(boolean hold) {
        this.holdScale = hold;
    }

    private void applyMinScale() {
        this.scaleX = this.minScale;
        this.scaleY = this.minScale;
        this.matrix.setScale(this.scaleX, this.scaleY);
    }
}
