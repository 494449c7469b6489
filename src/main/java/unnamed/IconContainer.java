/*
 * Wraps an IconView in an inner frame with a default icon and shape background, and by flag adds a
 * thumbnail background and a gloss mask over the icon. The background setters here forward to the
 * IconView, not to this frame, so FLAG_SHOW_BACKGROUND replaces the icon's shape background with
 * the thumbnail one.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.azyx.R;

public class IconContainer extends FrameLayout {
    private IconView iconView;
    private FrameLayout innerLayout;
    private View maskView;
    private int flags;

    public IconContainer(Context activityContext, int flags) {
        super(activityContext);
        // Starts from zero and ORs in the argument; the one-argument constructor passes 1,
        // FLAG_SHOW_BACKGROUND alone.
        this.flags = 0;
        this.flags |= flags;
        initViews();
    }

    public IconContainer(Context activityContext) {
        this(activityContext, 1);
    }

    public void setIconDrawable(Drawable icon, boolean animate) {
        this.iconView.setIconDrawable(icon, animate);
    }

    public void setBackgroundDrawable(Drawable background) {
        this.iconView.setBackgroundDrawable(background);
    }

    public void setBackgroundResource(int backgroundResId) {
        this.iconView.setBackgroundResource(backgroundResId);
    }

    private void initViews() {
        innerLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(innerLayout, innerParams);

        iconView = new IconView(getContext());
        // With both flags cleared, the placeholder draws at its own size, centred, and a new icon
        // gets no shrink effect, though its alpha fade can still run.
        iconView.setFlag(IconView.FLAG_FIT_CENTER, false);
        iconView.setFlag(IconView.FLAG_ANIMATE, false);
        iconView.setBackgroundResource(R.drawable.bg_icon_shape);
        iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        innerLayout.addView(iconView, iconParams);

        if ((this.flags & FLAG_SHOW_BACKGROUND) == FLAG_SHOW_BACKGROUND) {
            this.setBackgroundResource(R.drawable.bg_subject_thumbnail);
        }

        if ((this.flags & FLAG_GIVE_GLOSS) == FLAG_GIVE_GLOSS) {
            // Added after the icon, so the mask draws over it across the whole frame.
            maskView = new View(getContext());
            maskView.setBackgroundResource(R.drawable.img_mask);
            innerLayout.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void enableFitCenter() {
        // Turns on aspect-ratio fitting of the icon inside its bounds; setFlag requests no layout,
        // so it takes effect at the next measure.
        iconView.setFlag(IconView.FLAG_KEEP_ASPECT_RATIO, true);
    }

    public static final int FLAG_SHOW_BACKGROUND = 1;
    public static final int FLAG_GIVE_GLOSS = 16;
}
