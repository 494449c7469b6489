/*
 * Draws up to five drawables itself instead of using View's background: a background, an icon set
 * as a Drawable, a placeholder loaded from a resource id and drawn only when no icon is set, a
 * shade and an overlay. onMeasure sizes the view from their intrinsic sizes unless the spec is
 * exact, and computes the rectangles that onDraw uses, so every drawable change requests layout as
 * well as a redraw. A new icon or shade can fade in over 300 ms: the setter records a start time,
 * and onDraw reads getFadeProgress and keeps invalidating until it reaches 1.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class IconView extends View {
    public static final int FLAG_ANIMATE = 1;
    public static final int FLAG_FIT_CENTER = 16;
    public static final int FLAG_KEEP_ASPECT_RATIO = 256;
    public Drawable iconDrawable;
    private Drawable backgroundDrawable;
    private Drawable frameDrawable;
    /**
     * True once a frame at full progress has been drawn; a clipping overlay then keeps its earlier
     * bounds and alpha. onMeasure and setOverlayDrawable reset it.
     */
    private boolean overlayDrawn;
    private Drawable overlayDrawable;
    private Drawable resDrawable;
    /**
     * -1 means no resource is loaded; setIconResource compares against it so the same id is not
     * fetched twice.
     */
    private int iconResId;
    private int backgroundResId;
    private int foregroundResId;
    private Rect backgroundBounds;
    private Rect iconBounds;
    private int flags;

    private boolean animating;
    private long animStartTime;

    public IconView(Context activityContext) {
        super(activityContext);
        overlayDrawn = false;
        iconResId = -1;
        backgroundResId = -1;
        foregroundResId = -1;
        // 17 is FLAG_ANIMATE plus FLAG_FIT_CENTER, so both are on by default.
        flags = 17;
        iconBounds = new Rect(0, 0, 0, 0);
        backgroundBounds = new Rect(0, 0, 0, 0);
    }

    public void setFlag(int flag, boolean enabled) {
        if (enabled) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }

    }

    public void setIconResource(Integer resId) {
        // Null clears the placeholder; an id equal to the current one does nothing.
        if (resId == null) {
            iconResId = -1;
            resDrawable = null;
            requestLayout();
            invalidate();
        } else if (iconResId != resId) {
            iconResId = resId;

            try {
                resDrawable = getResources().getDrawable(resId);
            } catch (Exception e) {
                Logger.error("Unable to find resource: " + resId, e);
                resDrawable = null;
                // Resetting the id after a failed lookup lets a later call with the same id try
                // again.
                iconResId = -1;
            }

            requestLayout();
            invalidate();
        }

    }

    public void setIconDrawable(Drawable drawable) {
        setIconDrawable(drawable, false);
    }

    public void setIconDrawable(Drawable drawable, boolean animated) {
        if (iconDrawable != drawable) {
            iconDrawable = drawable;
            // With animation, a non-null icon starts the fade clock now; otherwise the start time
            // becomes the sentinel that getFadeProgress treats as no fade, so the icon draws
            // opaque. A call without animation leaves animating as it was.
            if (animated) {
                if (iconDrawable != null) {
                    animating = true;
                    animStartTime = System.currentTimeMillis();
                } else {
                    animating = false;
                    animStartTime = -9223372036854775807L;
                }
            } else {
                animStartTime = -9223372036854775807L;
            }

            requestLayout();
            invalidate();
        }

    }

    public void setOverlayDrawable(Drawable overlayDrawable) {
        if(this.overlayDrawable != overlayDrawable) {
            this.overlayDrawable = overlayDrawable;
            overlayDrawn = false;
            requestLayout();
            invalidate();
        }

    }

    /**
     * The shade is drawn over the icon and background and follows the view's state when it is
     * stateful, e.g. a pressed shade. With animated true the view fades in as for a new icon.
     */
    public void setShadeDrawable(Drawable shadeDrawable, boolean animated) {
        if (frameDrawable != shadeDrawable) {
            frameDrawable = shadeDrawable;
            if (animated) {
                // The fade restarts even when the shade is cleared to null.
                animating = true;
                animStartTime = System.currentTimeMillis();
            }
            requestLayout();
            invalidate();
        }
    }

    public void setBackgroundResource(int resId) {
        if(backgroundResId != resId) {
            try {
                // Goes through setBackgroundDrawable, which resets backgroundResId to -1, so the
                // id must be stored after this call; it is stored even when the lookup fails, so
                // that id is not tried again.
                this.setBackgroundDrawable(this.getResources().getDrawable(resId));
            } catch (Exception e) {
                Logger.error("Unable to find resource: " + resId, e);
            }

            backgroundResId = resId;
            this.requestLayout();
            this.invalidate();
        }

    }

    public void setBackgroundColor(int color) {
        // Each call makes a new ColorDrawable, so it always counts as a change and requests
        // layout.
        this.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Overrides View's setter without calling it, so the drawable never becomes the framework
     * background; onDraw draws it and drawableStateChanged feeds it state.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        if(drawable != backgroundDrawable) {
            backgroundResId = -1;
            backgroundDrawable = drawable;
            this.requestLayout();
            this.invalidate();
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize;
        int height;
        // 1073741824 is MeasureSpec.EXACTLY and -2147483648 is AT_MOST: an exact size is kept,
        // AT_MOST takes the largest intrinsic size capped by the spec, and UNSPECIFIED takes it
        // uncapped. Height follows the same rule.
        if(widthMode != 1073741824) {
            int maxWidth = Math.max(backgroundDrawable == null?0:backgroundDrawable.getIntrinsicWidth(), Math.max(iconDrawable == null?0:iconDrawable.getIntrinsicWidth(), Math.max(resDrawable == null? 0:resDrawable.getIntrinsicWidth(), Math.max(overlayDrawable== null?0:overlayDrawable.getIntrinsicWidth(), frameDrawable == null?0:frameDrawable.getIntrinsicWidth()))));
            if(widthMode == -2147483648) {
                width = Math.min(widthSize, maxWidth);
            } else {
                width = maxWidth;
            }
        }

        if(heightMode == 1073741824) {
            height = heightSize;
        } else {
            int maxHeight = Math.max(backgroundDrawable == null?0:backgroundDrawable.getIntrinsicHeight(), Math.max(iconDrawable == null?0:iconDrawable.getIntrinsicHeight(), Math.max(resDrawable == null? 0:resDrawable.getIntrinsicHeight(), Math.max(overlayDrawable == null?0:overlayDrawable.getIntrinsicHeight(), frameDrawable == null?0:frameDrawable.getIntrinsicHeight()))));
            height = maxHeight;
            if(heightMode == -2147483648) {
                height = Math.min(heightSize, maxHeight);
            }
        }

        // backgroundBounds covers the whole view, while iconBounds starts at 0,0 with the padded
        // size, because onDraw shifts the canvas by the padding before drawing the icon.
        backgroundBounds.set(0, 0, width, height);
        overlayDrawn = false;
        iconBounds.set(0, 0, width - this.getPaddingLeft() - this.getPaddingRight(), height - this.getPaddingTop() - this.getPaddingBottom());
        // scale the icon bounds to the icon's aspect ratio, centered
        if((flags & FLAG_KEEP_ASPECT_RATIO) == FLAG_KEEP_ASPECT_RATIO && iconDrawable != null) {
            int centerX = iconBounds.centerX();
            int centerY = iconBounds.centerY();
            int boundsWidth = iconBounds.width();
            int boundsHeight = iconBounds.height();
            int intrinsicWidth = iconDrawable.getIntrinsicWidth();
            int intrinsicHeight = iconDrawable.getIntrinsicHeight();
            // Fits the icon at its own ratio using the smaller scale: bounds 100x60 and a 50x50
            // icon give scales 2 and 1.2, so 1.2 is used, halves are 30 and 30, and the rect is
            // 20,0,80,60 around the centre 50,30.
            float iconRatioW = (float)boundsWidth / intrinsicWidth;
            float iconRatioH = (float)boundsHeight / intrinsicHeight;
            int halfWidth;
            int halfHeight;
            if(iconRatioW <= iconRatioH) {
                halfWidth = (int)(iconRatioW * intrinsicWidth / 2.0F + 0.5D);
                halfHeight = (int)(iconRatioW * intrinsicHeight / 2.0F + 0.5D);
            } else {
                halfWidth = (int)(iconRatioH * intrinsicWidth / 2.0F + 0.5D);
                halfHeight = (int)(iconRatioH * intrinsicHeight / 2.0F + 0.5D);
            }

            iconBounds = new Rect(centerX - halfWidth, centerY - halfHeight, halfWidth + centerX, halfHeight + centerY);
        }

        this.setMeasuredDimension(width, height);
    }

    /**
     * Eases out from 0 to 1 over 300 ms with 2t/300 - t*t/90000: 0 at t=0, 0.75 at t=150, 1 at
     * t=300. It is 1 after that or with no fade running, and 0 if the clock went backwards.
     */
    public float getFadeProgress() {
        float progress = 1.0F;
        if(animStartTime != -9223372036854775807L) {
            int elapsed = (int)(System.currentTimeMillis() - animStartTime);
            if(elapsed < 0) {
                progress = 0.0F;
            } else if(elapsed <= 300) {
                progress = 2.0F * elapsed / 300.0F - elapsed * elapsed / 90000.0F;
            }
        }

        return progress;
    }

    protected void onDraw(Canvas canvas) {
        boolean fitCenter = false;
        if((flags & FLAG_FIT_CENTER) == FLAG_FIT_CENTER) {
            fitCenter = true;
        }

        Rect resBounds;
        if(resDrawable != null) {
            // Without FLAG_FIT_CENTER the placeholder keeps its intrinsic size, centred on the
            // icon bounds; with it, the placeholder fills them.
            if(!fitCenter) {
                resBounds = this.iconBounds;
                int centerX = resBounds.centerX();
                int centerY = resBounds.centerY();
                int halfWidth = this.resDrawable.getIntrinsicWidth() >> 1;
                int halfHeight = this.resDrawable.getIntrinsicHeight() >> 1;
                resBounds = new Rect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
            } else {
                resBounds = new Rect(iconBounds);
            }
        } else {
            resBounds = null;
        }

        Rect outerBounds;
        Rect innerBounds;
        float progress;
        if(this.animating) {
            progress = this.getFadeProgress();
            Rect zoomedOuter;
            Rect shrunkInner;
            if((flags & FLAG_ANIMATE) == FLAG_ANIMATE) {
                // At progress 0.75 shrink is 0.025: a 100x100 background grows 2*6 = 12 on the
                // right and bottom, and a 100x100 icon loses 2 on each side, to 96 wide.
                float shrink = 0.1F * (1.0F - progress);
                int dx = (int)(this.backgroundBounds.width() * shrink);
                int dy = (int)(this.backgroundBounds.height() * shrink);
                zoomedOuter = new Rect(this.backgroundBounds.left, this.backgroundBounds.top, this.backgroundBounds.right + dx * 6, this.backgroundBounds.bottom + dy * 6);
                dx = (int)(this.iconBounds.width() * shrink);
                dy = (int)(this.iconBounds.height() * shrink);
                shrunkInner = new Rect(this.iconBounds.left + dx, this.iconBounds.top + dy, this.iconBounds.right - dx, this.iconBounds.bottom - dy);
                outerBounds = zoomedOuter;
                innerBounds = shrunkInner;
                if(resBounds != null) {
                    dx = (int)(resBounds.width() * shrink);
                    dy = (int)(resBounds.height() * shrink);
                    resBounds = new Rect(resBounds.left + dx, resBounds.top + dy, resBounds.right - dx, resBounds.bottom - dy);
                    innerBounds = shrunkInner;
                    outerBounds = zoomedOuter;
                }
            } else {
                outerBounds = new Rect(this.backgroundBounds);
                innerBounds = new Rect(this.iconBounds);
            }
        } else {
            progress = 1.0F;
            outerBounds = new Rect(this.backgroundBounds);
            innerBounds = new Rect(this.iconBounds);
        }

        if(this.backgroundDrawable != null) {
            this.backgroundDrawable.setBounds(outerBounds);
            this.backgroundDrawable.draw(canvas);
        }

        // Clips to the padded area in scrolled coordinates and shifts the origin by the padding,
        // so the 0,0-based icon rects land inside the padding; restoreToCount undoes both before
        // the shade and overlay, which use the unpadded outer rect.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.clipRect(this.getScrollX() + this.getPaddingLeft(), this.getScrollY() + this.getPaddingTop(), this.getScrollX() + this.getRight() - this.getLeft() - this.getPaddingRight(), this.getScrollY() + this.getBottom() - this.getTop() - this.getPaddingBottom());
        canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
        if(this.iconDrawable != null) {
            // Only the icon fades in alpha; the placeholder draws as is, and only when no icon is
            // set.
            this.iconDrawable.setAlpha((int) (255.0F * progress));
            this.iconDrawable.setBounds(innerBounds);
            this.iconDrawable.draw(canvas);
        } else if(this.resDrawable != null) {
            this.resDrawable.setBounds(resBounds);
            this.resDrawable.draw(canvas);
        }

        canvas.restoreToCount(saveCount);
        if(this.frameDrawable != null) {
            this.frameDrawable.setBounds(outerBounds);
            this.frameDrawable.draw(canvas);
        }

        if(overlayDrawable != null) {
            // With clipping on, clip, bounds and alpha are applied only before overlayDrawn turns
            // true; later frames draw the overlay with what it already has and no clip.
            if(shouldClipOverlay()) {
                canvas.save();
                if(!overlayDrawn) {
                    canvas.clipRect(outerBounds.left, outerBounds.top, outerBounds.right, outerBounds.bottom);
                    overlayDrawable.setBounds(outerBounds);
                    overlayDrawable.setAlpha((int) (255.0F * progress));
                }

                overlayDrawable.draw(canvas);
                canvas.restore();
            } else {
                overlayDrawable.setBounds(outerBounds);
                overlayDrawable.draw(canvas);
            }
        }

        // Keeps redrawing until the fade reaches 1, then marks the overlay as drawn.
        if(progress != 1.0F) {
            this.postInvalidate();
        } else {
            overlayDrawn = true;
        }

    }

    /**
     * Subclasses return true to clip and fade the overlay while drawing.
     */
    public boolean shouldClipOverlay() {
        return false;
    }

    protected void drawableStateChanged() {
        // These drawables are not the framework background, so each stateful one must be given the
        // view's state here or it would not show states such as pressed.
        int[] drawableState = this.getDrawableState();
        if(this.backgroundDrawable != null && this.backgroundDrawable.isStateful()) {
            this.backgroundDrawable.setState(drawableState);
        }

        if(this.resDrawable != null && this.resDrawable.isStateful()) {
            this.resDrawable.setState(drawableState);
        }

        if(this.iconDrawable != null && this.iconDrawable.isStateful()) {
            this.iconDrawable.setState(drawableState);
        }

        if(this.overlayDrawable != null && this.overlayDrawable.isStateful()) {
            this.overlayDrawable.setState(drawableState);
        }

        if(this.frameDrawable != null && this.frameDrawable.isStateful()) {
            this.frameDrawable.setState(drawableState);
        }

        this.invalidate();
    }
}
