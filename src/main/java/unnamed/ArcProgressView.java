/*
 * Draws a progress arc. The setters store geometry, colours and mode, then invalidate. setProgress
 * and the animate methods pass a clamped value to applyProgress, which also notifies the listener.
 * onDraw drives the animation itself: each frame interpolates linearly from animFrom to animTo
 * over 500 ms of uptime and posts another frame until the animation ends. onMeasure sizes the view
 * to the diameter plus padding. onDraw centres a square on the smaller side and insets it by half
 * the stroke width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * Circular progress around the view's background (an icon or a dial). The arc starts at the start
 * angle and runs clockwise over part of the sweep, one colour per look:
 * <ul>
 * <li>mode 0 (running) and 2 (paused): the progress in the normal colour; while an animation
 * runs, the part added since its start in the delta colour;</li>
 * <li>mode 1 (waiting), 3 (installing), 4 (validating): the whole sweep in that look's colour;</li>
 * <li>mode -1 (idle) or a disabled view: no arc.</li>
 * </ul>
 * The progress listener hears every drawn value.
 */
public class ArcProgressView extends View {

    /**
     * Length of one animation. For example, 250 ms after the start the drawn value is halfway from
     * animFrom to animTo.
     */
    private static final long ANIMATION_MILLIS = 500L;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Any value of 0 or below means no fixed diameter: measuring uses the suggested minimum width,
     * and drawing uses the whole padded area.
     */
    private int diameter = -1;
    private float startAngle = -90F;
    private float sweepAngle = 360F;
    private int mode = -1;

    private int normalColor = 0xFF2EA7E0;
    private int deltaColor = 0xFF7DCBF0;
    private int waitingColor = 0xFFB0B0B0;
    private int installingColor = 0xFF55B947;
    private int validatingColor = 0xFFF0A030;

    /** Drawn progress and the running animation, from 0 to 1. */
    private float progress;
    private float animFrom;
    private float animTo;
    /**
     * -1 while no animation runs. Otherwise it holds the start uptime in ms, which onDraw checks
     * both to advance the animation and to draw the delta arc.
     */
    private long animStart = -1L;

    private ProgressDisplay progressListener;

    public ArcProgressView(Context context) {
        super(context);
        arcPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp, so at density 3 it is 6 px wide.
        arcPaint.setStrokeWidth(2F * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The paint of the arc, e.g. for its stroke width and cap; the colour is set per look.
     */
    public Paint getArcPaint() {
        return arcPaint;
    }

    /**
     * Outer diameter of the arc in pixels; by default the arc fills the view.
     */
    public void setDiameter(int diameter) {
        this.diameter = diameter;
        requestLayout();
        invalidate();
    }

    /**
     * In degrees, 0 at three o'clock, clockwise.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /**
     * Degrees covered by a full progress, clockwise from the start angle.
     */
    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setArcMode(int mode) {
        // Setting the current mode again does nothing, so repeated calls cause no redraw.
        if (this.mode != mode) {
            this.mode = mode;
            invalidate();
        }
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setDeltaColor(int color) {
        deltaColor = color;
        invalidate();
    }

    public void setWaitingColor(int color) {
        waitingColor = color;
        invalidate();
    }

    public void setInstallingColor(int color) {
        installingColor = color;
        invalidate();
    }

    public void setValidatingColor(int color) {
        validatingColor = color;
        invalidate();
    }

    public void setProgressListener(ProgressDisplay listener) {
        progressListener = listener;
    }

    /**
     * Shows progress (0 to 1) at once.
     */
    public void setProgress(float progress) {
        // Cancels a running animation, so the next frame cannot overwrite this value.
        animStart = -1L;
        applyProgress(clamp(progress));
    }

    /**
     * Goes from start to end (both 0 to 1), animated or at once.
     */
    public void animateProgress(float start, float end, boolean animate) {
        // When start equals end there is nothing to interpolate, so the value is applied at once.
        if (animate && end != start) {
            animFrom = clamp(start);
            animTo = clamp(end);
            animStart = SystemClock.uptimeMillis();
            applyProgress(animFrom);
        } else {
            setProgress(end);
        }
    }

    /**
     * Goes from the drawn progress to percent (0 to 100).
     */
    public void animateToProgress(int percent, boolean animate) {
        // Starts from the value drawn right now, which during an animation is the interpolated
        // one. For example, percent 40 becomes 0.4.
        animateProgress(progress, percent / 100F, animate);
    }

    private static float clamp(float value) {
        // Values below 0 become 0 and values above 1 become 1. NaN fails both tests and is
        // returned unchanged.
        return value < 0F ? 0F : (value > 1F ? 1F : value);
    }

    private void applyProgress(float value) {
        progress = value;
        if (progressListener != null) {
            progressListener.onProgressChanged(value);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height start from the same size, so the requested box is square before
        // resolveSize applies the parent's constraints.
        int size = diameter > 0 ? diameter : getSuggestedMinimumWidth();
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animStart >= 0L) {
            // Fraction of the animation that has elapsed. For example, 250 ms in gives t = 0.5, so
            // an animation from 0.2 to 0.6 draws 0.4.
            float t = (SystemClock.uptimeMillis() - animStart) / (float) ANIMATION_MILLIS;
            if (t >= 1F) {
                // The start is cleared before the final value is applied, so the check below posts
                // no further frame.
                animStart = -1L;
                applyProgress(animTo);
            } else {
                applyProgress(animFrom + (animTo - animFrom) * t);
            }
        }
        if (animStart >= 0L) {
            // Asks for another frame only while the animation is unfinished.
            postInvalidateOnAnimation();
        }
        // The progress above keeps advancing even when nothing is drawn. A disabled view hides the
        // arc in every mode except waiting (1).
        if (mode == -1 || !isEnabled() && mode != 1) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The arc box is the largest square that fits the padded area, capped by the diameter when
        // one is set.
        float size = Math.min(width, height);
        if (diameter > 0) {
            size = Math.min(size, diameter);
        }
        // Insetting by half the stroke on each side keeps the stroke inside the square, so it is
        // not clipped at the edges.
        float inset = arcPaint.getStrokeWidth() / 2F;
        float left = getPaddingLeft() + (width - size) / 2F + inset;
        float top = getPaddingTop() + (height - size) / 2F + inset;
        arcBounds.set(left, top, left + size - 2F * inset, top + size - 2F * inset);
        if (mode == 0 || mode == 2) {
            // While animating, the arc up to the lower of the start value and the drawn value
            // stays in the normal colour. For example, going from 0.2 to 0.6 and drawn at 0.4
            // gives 0.2 normal and 0.2 delta. Going downwards, base equals progress, so no delta
            // arc is drawn.
            float base = animStart >= 0L ? Math.min(animFrom, progress) : progress;
            arcPaint.setColor(normalColor);
            canvas.drawArc(arcBounds, startAngle, sweepAngle * base, false, arcPaint);
            if (progress > base) {
                arcPaint.setColor(deltaColor);
                // The delta arc begins where the normal arc ends, so together they cover
                // sweepAngle times progress.
                canvas.drawArc(arcBounds, startAngle + sweepAngle * base, sweepAngle * (progress - base),
                        false, arcPaint);
            }
        } else {
            // Mode 1, and any other mode outside 0, 2, 3, 4 and -1, uses the waiting colour.
            arcPaint.setColor(mode == 3 ? installingColor : (mode == 4 ? validatingColor : waitingColor));
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        }
    }
}
