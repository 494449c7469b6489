/*
 * Draws a download bar in three layers: the track, the progress (or fill) drawable cut to the
 * current ratio, and a centred percentage or label. The setters only store state and invalidate,
 * and onDraw reads it all back each frame. A running animation is advanced inside onDraw from the
 * clock, and the next frame is posted until the target is reached. Every change of the drawn ratio
 * goes through applyProgress, which tells the option host both the drawn value and the target.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

import com.azyx.R;

/**
 * Download progress bar and progress button. A track drawable fills the view, the progress
 * drawable is drawn over it up to the progress, and one line of text is centred on top: the
 * percentage, or the label when one was set after the progress was last shown. While active (a
 * download running) the fill drawable and the progress colour are used instead. A rise of the
 * progress can be animated; the option host hears every drawn step.
 */
public class DownloadProgressBar extends View {

    /**
     * Length of one rise animation; onDraw divides the elapsed uptime by it to get the 0 to 1
     * fraction.
     */
    private static final long ANIMATION_MILLIS = 300L;

    private Drawable trackDrawable;
    private Drawable progressDrawable;
    /**
     * -1 means the current progress drawable did not come from a resource id, so any later
     * setProgressResource call loads again.
     */
    private int progressResId = -1;
    private Drawable fillDrawable;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList textColor;
    private int progressColor;
    /**
     * Separates "no progress colour set" from a set colour whose value is 0, which progressColor
     * alone could not show.
     */
    private boolean hasProgressColor;
    private String label;
    private boolean showPercent;
    private boolean textVisible = true;

    /**
     * Starts true, so a new bar draws its progress without any call to setProgressShown.
     */
    private boolean progressShown = true;
    private boolean active;
    private boolean animateEnabled = true;
    /** Drawn progress, start and end of the running animation, all from 0 to 1. */
    private float progress;
    private float startProgress;
    private float targetProgress;
    /** -1 when no animation runs. */
    private long animStart = -1L;

    /** -1 means the track's own padding. */
    private int innerMargin = -1;
    /** -1 means the bar's height, so rounded ends of the fill stay whole. */
    private int minWidth = -1;
    /**
     * Reused by every onDraw to hold the fill's inset, so drawing allocates no Rect.
     */
    private final Rect padding = new Rect();

    private ItemOptionHost optionHost;

    public DownloadProgressBar(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The 12sp default is converted to pixels with the screen's metrics, because Paint sizes
        // are in pixels; setTextSize later replaces it with a raw pixel value.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    private Drawable loadDrawable(int resId) {
        Context context = getContext();
        // Inside a BaseActivity the drawable is resolved through its theme; any other context
        // falls back to the plain resources.
        Drawable drawable = context instanceof BaseActivity
                ? ((BaseActivity) context).getThemeDrawable(resId)
                : context.getResources().getDrawable(resId);
        // A freshly loaded stateful drawable is given the view's current state at once, instead of
        // waiting for the next drawableStateChanged.
        if (drawable != null && drawable.isStateful()) {
            drawable.setState(getDrawableState());
        }
        return drawable;
    }

    public void setTrackResource(int resId) {
        trackDrawable = loadDrawable(resId);
        requestLayout();
        invalidate();
    }

    public void setProgressResource(int resId) {
        setProgressResource(resId, false);
    }

    /**
     * The same id is loaded again only with reload, e.g. after a theme change.
     */
    public void setProgressResource(int resId, boolean reload) {
        // Loads only when asked to, when the id changes, or when nothing is loaded yet, so calling
        // it again with the same id on every bind costs nothing.
        if (reload || resId != progressResId || progressDrawable == null) {
            progressResId = resId;
            progressDrawable = loadDrawable(resId);
            invalidate();
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        // Clears the id so that a later setProgressResource with the old id does not take the
        // "same id" shortcut and keep this drawable.
        progressResId = -1;
        progressDrawable = drawable;
        invalidate();
    }

    public void setFillResource(int resId) {
        fillDrawable = loadDrawable(resId);
        invalidate();
    }

    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            invalidate();
        }
    }

    /**
     * Text colour while active.
     */
    public void setProgressColor(int color) {
        progressColor = color;
        hasProgressColor = true;
        invalidate();
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(ColorStateList colors) {
        textColor = colors;
        invalidate();
    }

    /**
     * Size in pixels.
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    /**
     * Shows the label until the progress is set again.
     */
    public void setText(String label) {
        this.label = label;
        showPercent = false;
        requestLayout();
        invalidate();
    }

    public void setTextVisible(boolean visible) {
        textVisible = visible;
        invalidate();
    }

    public void setAnimate(boolean enabled) {
        animateEnabled = enabled;
        // Turning animation off in the middle of a rise jumps straight to the target and tells the
        // host, so the bar never stays at a partial value.
        if (!enabled && animStart >= 0L) {
            animStart = -1L;
            applyProgress(targetProgress);
        }
    }

    public void setInnerMargin(int margin) {
        innerMargin = margin;
        invalidate();
    }

    /**
     * Smallest width of a non-empty fill, in pixels.
     */
    public void setMinWidth(int width) {
        minWidth = width;
        invalidate();
    }

    public void setOptionHost(ItemOptionHost host) {
        optionHost = host;
    }

    /**
     * Shows the progress, with its percentage, at ratio (0 to 1) at once.
     */
    public void setProgress(float ratio) {
        // Cancels any running rise, so this immediate value is not overwritten by the next
        // animated frame.
        animStart = -1L;
        targetProgress = clamp(ratio);
        progressShown = true;
        showPercent = true;
        applyProgress(targetProgress);
    }

    /**
     * Moves the progress to ratio (0 to 1). With animate it rises from the drawn progress in
     * ANIMATION_MILLIS; a fall is always shown at once.
     */
    public void setProgress(float ratio, boolean animate) {
        float target = clamp(ratio);
        targetProgress = target;
        // Only a rise animates; an equal or lower target, or animation turned off, is applied at
        // once. Example: drawn 0.4, target 0.7 animates; target 0.3 is drawn at once.
        if (animate && animateEnabled && target > progress) {
            startProgress = progress;
            animStart = SystemClock.uptimeMillis();
            invalidate();
        } else {
            animStart = -1L;
            applyProgress(target);
        }
    }

    public void setProgress(int percent) {
        // The int overloads reach setProgress(float, boolean), which, unlike setProgress(float),
        // leaves showPercent and progressShown unchanged. Example: 37 becomes 0.37.
        setProgress(percent, false);
    }

    public void setProgress(int percent, boolean animate) {
        setProgress(percent / 100F, animate);
    }

    /**
     * The progress being shown or animated to, in percent.
     */
    public int getProgress() {
        // Rounds the target, not the drawn value, so mid-animation it already gives the final
        // figure. Example: 0.456 gives 46.
        return Math.round(targetProgress * 100F);
    }

    /**
     * Hidden, the bar draws only its track and the label until setProgress(float) shows it again.
     */
    public void setProgressShown(boolean shown) {
        progressShown = shown;
        if (!shown) {
            // With the percentage off, onDraw draws the label if one is set; the stored progress
            // value is kept.
            showPercent = false;
            animStart = -1L;
        }
        invalidate();
    }

    private static float clamp(float ratio) {
        return ratio < 0F ? 0F : (ratio > 1F ? 1F : ratio);
    }

    private void applyProgress(float value) {
        progress = value;
        if (optionHost != null) {
            // Called on every animation frame as well as on direct sets, so the host sees each
            // drawn step along with the final target.
            optionHost.updateProgressText(progress, targetProgress);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        // The label is measured even while text is hidden, so the width leaves room for it; height
        // counts text only when it is visible.
        int textWidth = label == null ? 0 : (int) Math.ceil(textPaint.measureText(label));
        int width = Math.max(getSuggestedMinimumWidth(), textWidth + getPaddingLeft() + getPaddingRight());
        int height = getPaddingTop() + getPaddingBottom() + (textVisible ? textHeight : 0);
        if (trackDrawable != null) {
            width = Math.max(width, trackDrawable.getMinimumWidth());
            // The track's minimum width and intrinsic height raise the size, so the bar is never
            // measured smaller than its background.
            height = Math.max(height, trackDrawable.getIntrinsicHeight());
        }
        // resolveSize keeps the wanted size within the parent's measure specs.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (animStart >= 0L) {
            // Fraction of the animation that has elapsed. Example: start 0.2, target 0.6, 150 ms
            // gone gives t 0.5 and a drawn value of 0.4.
            float t = (SystemClock.uptimeMillis() - animStart) / (float) ANIMATION_MILLIS;
            if (t >= 1F) {
                // The animation ends before applying the exact target, so the host is told the
                // final value once and no further frame is posted.
                animStart = -1L;
                applyProgress(targetProgress);
            } else {
                applyProgress(startProgress + (targetProgress - startProgress) * t);
            }
        }
        if (trackDrawable != null) {
            trackDrawable.setBounds(0, 0, width, height);
            trackDrawable.draw(canvas);
        }
        // While active, the fill drawable wins; otherwise the progress drawable is used, with the
        // fill drawable as a second choice when no progress drawable exists.
        Drawable bar = active && fillDrawable != null ? fillDrawable : progressDrawable;
        if (bar == null) {
            bar = fillDrawable;
        }
        // With neither drawable set and the progress shown, the default progress resource is
        // loaded once; later draws find it in progressDrawable.
        if (bar == null && progressShown) {
            setProgressResource(R.drawable.bg_progress_blue);
            bar = progressDrawable;
        }
        if (progressShown && bar != null && progress > 0F) {
            // A set inner margin wins; otherwise the track's own padding is used, and zero when
            // there is no track or it reports none.
            if (innerMargin >= 0) {
                padding.set(innerMargin, innerMargin, innerMargin, innerMargin);
            } else if (trackDrawable == null || !trackDrawable.getPadding(padding)) {
                padding.set(0, 0, 0, 0);
            }
            int left = padding.left;
            int right = width - padding.right;
            int top = padding.top;
            int bottom = height - padding.bottom;
            int fill = (int) ((right - left) * progress);
            // A non-empty fill is at least minWidth wide, or the inner height when minWidth is -1,
            // but never wider than the inner width. Example: width 200, padding 4, height 24,
            // progress 0.02 gives fill 3, widened to 16, so the bar spans 4 to 20.
            int min = Math.min(minWidth >= 0 ? minWidth : bottom - top, right - left);
            bar.setBounds(left, top, left + Math.max(fill, min), bottom);
            bar.draw(canvas);
        }
        if (textVisible) {
            // The percentage is truncated, so 0.999 shows as 99%. The label is drawn when the
            // progress is hidden, or when a label was set after the last percentage.
            String text = progressShown && (showPercent || label == null)
                    ? ((int) (progress * 100F)) + "%" : label;
            if (text != null && text.length() > 0) {
                int color;
                if (active && hasProgressColor) {
                    color = progressColor;
                } else if (textColor != null) {
                    // Without an active progress colour, the text colour follows the view's
                    // drawable state, e.g. pressed, with the list's default as the fallback.
                    color = textColor.getColorForState(getDrawableState(), textColor.getDefaultColor());
                } else {
                    color = Color.BLACK;
                }
                textPaint.setColor(color);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                // Centres the text box vertically, because top is negative and bottom positive.
                // Example: height 40, top -14, bottom 4 gives baseline 25, so the glyphs span 11
                // to 29, centred on 20.
                float baseline = (height - metrics.bottom - metrics.top) / 2F;
                canvas.drawText(text, width / 2F, baseline, textPaint);
            }
        }
        // Checked after drawing, because the block above may have just ended the animation; only a
        // running one posts another frame.
        if (animStart >= 0L) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The text colour is looked up from this state at draw time, so after the drawables get
        // the new state, an invalidate is enough.
        int[] state = getDrawableState();
        if (trackDrawable != null && trackDrawable.isStateful()) {
            trackDrawable.setState(state);
        }
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(state);
        }
        if (fillDrawable != null && fillDrawable.isStateful()) {
            fillDrawable.setState(state);
        }
        invalidate();
    }
}
