/*
 * Base for grid-style app items: it builds a centred layout of icon, title and size, and loads the
 * icon through ImageLoader using a primary key for the icon and a secondary key for an overlay
 * drawable. Text and icon setters raise inUpdate around each change. GuardedRelativeLayout, the
 * root view, drops requestLayout calls while that flag is set unless allowRelayout is true. onShow
 * cancels the old loads, clears the views and hands the primary key to loadInto with this holder
 * as the DrawableLoadCallback. A secondary drawable that arrives early waits in pendingIcon until
 * the primary icon is applied.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;
import android.util.TypedValue;

public abstract class IconLoadingItemHolder extends ItemHolderBase implements ItemHost, DrawableLoadCallback {

    /**
     * Read by GuardedRelativeLayout; when true, layout requests pass even during an update.
     */
    boolean allowRelayout = false;
    /**
     * True while a setter changes child views, so the root swallows the layout requests that
     * change triggers.
     */
    boolean inUpdate = false;
    /**
     * Key object of the last animated fade; onShow clears it.
     */
    private Object fadeKey;
    private ImageLoader iconLoader;
    private View rootView;
    private IconView iconView;
    private TextView titleView;
    private TextView sizeView;
    private Drawable pendingIcon;
    /**
     * Set when loadDrawable served a cached primary drawable, so the next primary setDrawable
     * shows it without a fade.
     */
    private boolean iconPending;
    /**
     * True once the primary icon has been applied since the last onShow; it decides whether a
     * secondary drawable is shown now or deferred.
     */
    private boolean iconReady;
    /**
     * Keys captured at onShow, so that later loads can be cancelled even if the abstract getters
     * start returning other keys.
     */
    private Object primaryKey;
    private Object secondaryKey;

    public IconLoadingItemHolder(MarketActivity activity, Object data) {
        super(activity, data);

        // buildViews runs inside this constructor, so a subclass's createExtraView override runs
        // before the subclass fields are initialised, and iconLoader is still null at that point.
        buildViews();
        iconLoader = ImageLoader.getInstance(activity);
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    public void setSizeText(CharSequence text) {
        suspendLayout();

        // text must not be null. Text ending in RichTxtView.SEPARATOR_SHORT gets the delta colour
        // and other text the normal size colour, and surrounding whitespace is trimmed before
        // display.
        if (text.toString().endsWith(RichTxtView.SEPARATOR_SHORT)) {
            sizeView.setTextColor(getHost().getThemeColor(R.color.item_delta_text));
        } else {
            sizeView.setTextColor(getHost().getThemeColor(R.color.list_expand_down_recommend_item_appsize));
        }
        sizeView.setText(text.toString().trim());

        resumeLayout();
    }

    public void fadeInIcon(Drawable drawable, boolean animate) {
        inUpdate = true;

        if (animate) {
            // The key is compared by reference, so an animated fade runs once per primary key
            // object each time the item is shown. An equal but distinct key fades again. Non-animated calls always apply and
            // leave fadeKey unchanged.
            animate = fadeKey != getPrimaryKey();
            if (!animate) {
                Logger.debug("ignore repeat fadein. Key:" + getPrimaryKey());
                inUpdate = false;
                return;
            }

            fadeKey = getPrimaryKey();
        }
        iconView.setIconDrawable(drawable, animate);
        inUpdate = false;
    }

    public void setIconDrawable(Drawable drawable) {
        inUpdate = true;
        iconView.setOverlayDrawable(drawable);
        inUpdate = false;
    }

    public void setTitle(CharSequence text) {
        inUpdate = true;
        titleView.setText(text);
        inUpdate = false;
    }

    public void setTitleTextSize(int unit, float size) {
        inUpdate = true;
        titleView.setTextSize(unit, size);
        inUpdate = false;
    }

    public void setTitleColor(int color) {
        inUpdate = true;
        titleView.setTextColor(color);
        inUpdate = false;
    }

    @SuppressLint("NewApi")
    protected void buildViews() {
        // The order is icon, then title below it, then size below the title, all centred.
        RelativeLayout rootLayout = new GuardedRelativeLayout(this, getHost());
        RelativeLayout contentLayout = new RelativeLayout(getHost());
        // The fixed id 16 lets the optional extra view be placed below this content block.
        contentLayout.setId(16);
        contentLayout.setBackgroundDrawable(getHost().getResDrawable(R.drawable.icon_item_selector));
        contentLayout.setDuplicateParentStateEnabled(true);
        iconView = new IconView(getHost());
        iconView.setId(R.id.maybelike_icon);
        iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
        iconView.setFocusable(false);
        iconView.setFocusableInTouchMode(false);
        iconView.setClickable(false);
        iconView.setDuplicateParentStateEnabled(true);
        titleView = new TextView(getHost());
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setHorizontalFadingEdgeEnabled(false);
        // Pixels, which matches the pixel dimension being read.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getThemeDimensionPixel(R.dimen.detail_user_download_other_text_size));
        titleView.setTextColor(getHost().getThemeColor(R.color.detail_other_soft_text));
        titleView.setId(R.id.maybelike_text);
        int iconSide = getResources2().getDimensionPixelSize(R.dimen.list_icon_side);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSide, iconSide);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconParams.topMargin = getResources2().getDimensionPixelSize(R.dimen.detail_also_download_item_icon_padding_top);
        iconParams.bottomMargin = getResources2().getDimensionPixelSize(R.dimen.detail_also_download_item_icon_padding_bottom);
        contentLayout.addView(iconView, iconParams);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, iconView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(titleView, layoutParams);
        sizeView = new TextView(getContext());
        sizeView.setSingleLine(true);
        sizeView.setId(R.id.user_download_app_size);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getThemeDimensionPixel(R.dimen.list_recommend_appsize_size));
        sizeView.setTextColor(getHost().getThemeColor(R.color.list_expand_down_recommend_item_appsize));
        // The gap above the size line reuses the icon top-padding dimension.
        int sizeTopMargin = getResources2().getDimensionPixelSize(R.dimen.detail_also_download_item_icon_padding_top);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = sizeTopMargin;
        layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(sizeView, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(contentLayout, layoutParams);
        // The extra view is added only when a subclass returns one, because the default
        // createExtraView returns null.
        View view = createExtraView();
        if (view != null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = getResources2().getDimensionPixelSize(R.dimen.detail_also_download_item_icon_padding_top);
            layoutParams.addRule(RelativeLayout.BELOW, contentLayout.getId());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootLayout.addView(view, layoutParams);
        }
        rootView = rootLayout;
    }

    protected View createExtraView() {
        return null;
    }

    protected void suspendLayout() {
        inUpdate = true;
    }

    protected void resumeLayout() {
        inUpdate = false;
    }

    @Override
    public Drawable loadDrawable(Object token) {
        Drawable drawable = null;
        // A cache hit counts only when icons are allowed; otherwise null is returned.
        if (isIconEnabled()) {
            drawable = DrawableCache.getFromPrimary(token);
        }

        // Marks that the icon came from memory, so setDrawable later applies it without animation.
        // A cached hit appears at once, while a freshly loaded icon fades in.
        if (drawable != null && !iconPending) {
            iconPending = true;
        }
        return drawable;
    }

    @Override
    public Drawable getPlaceholder(Object token) {
        // The cache name is the decimal hashCode of the token, and the token is cast to String as
        // the download source, so the key must be a String.
        String name = String.valueOf(token.hashCode());
        Drawable drawable = ImageLoader.getCachedIcon(getHost(), name, false);
        if (drawable == null) {
            drawable = ImageLoader.downloadIcon(getHost(), name, (String) token, false);
        }
        return drawable;
    }

    @Override
    public boolean shouldLoad(Object token) {
        boolean load = false;
        // Uses equals, unlike the reference check in fadeInIcon. Only the primary key loads, and
        // only when shouldShowIcon allows it; any other token returns false.
        if (token.equals(getPrimaryKey())) {
            load = shouldShowIcon();
        } else if (token.equals(getSecondaryKey())) {
            // the secondary key is never loaded through this path
        }
        return load;
    }

    @Override
    public void setDrawable(Object token, Drawable drawable) {
        // Both keys are stored in the primary cache. For the primary key, iconReady is set only
        // after the main icon is applied, so a deferred secondary drawable always follows it.
        if (token.equals(getPrimaryKey())) {
            DrawableCache.putInPrimary(token, drawable);
            DrawableCache.addToPrimaryQueue(drawable);
            if (iconPending) {
                fadeInIcon(drawable, false);
                iconPending = false;
            } else {
                fadeInIcon(drawable, true);
            }
            iconReady = true;
            if (pendingIcon != null) {
                setIconDrawable(pendingIcon);
                pendingIcon = null;
            }
        } else if (token.equals(getSecondaryKey())) {
            DrawableCache.putInPrimary(token, drawable);
            DrawableCache.addToPrimaryQueue(drawable);
            // Before the primary icon is ready, only the latest secondary drawable is kept.
            if (!iconReady) {
                pendingIcon = drawable;
            } else {
                setIconDrawable(drawable);
            }
        }
    }

    @Override
    public void onShow() {
        // Cancels the loads for the previous keys, then clears the icon, the overlay and all icon
        // state before capturing the new keys. Clearing fadeKey lets the first animated fade for
        // the new key run. Only the primary key is passed to loadInto; the secondary key is kept
        // so that it can be cancelled.
        iconLoader.cancelLoad(primaryKey, this);
        iconLoader.cancelLoad(secondaryKey, this);
        fadeInIcon(null, false);
        fadeKey = null;
        setIconDrawable((Drawable) null);
        iconReady = false;
        pendingIcon = null;
        iconPending = false;
        primaryKey = getPrimaryKey();
        iconLoader.loadInto(primaryKey, this);
        secondaryKey = getSecondaryKey();
    }

    @Override
    public void onHide() {
        iconReady = false;
        pendingIcon = null;
        iconLoader.cancelLoad(primaryKey, this);
        iconLoader.cancelLoad(secondaryKey, this);
    }

    /**
     * Overridable hook consulted by shouldLoad; by default it matches isIconEnabled.
     */
    public boolean shouldShowIcon() {
        return isIconEnabled();
    }

    public boolean isIconEnabled() {
        // Read from AppSettings on every call, so a settings change affects the next load.
        return AppSettings.getInstance(getHost()).isLoadPicAllowed();
    }

    protected abstract Object getSecondaryKey();

    protected abstract Object getPrimaryKey();
}
