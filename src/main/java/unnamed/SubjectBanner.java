/*
 * Shows a subject banner with a title, a description, a time text and a cover image whose height
 * follows the list width. bindData fills the title and description from the AppListInfo data, and
 * hides the banner when both title and subtitle are empty. onShow and onHide start and cancel
 * cover loads through ImageLoader, passing this banner as the callback. shouldLoad and setDrawable
 * compare the key with the current cover, so a result for earlier data is not shown. The
 * imageLoaded flag links a cache hit in loadDrawable to the animate choice in setDrawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.azyx.R;

public class SubjectBanner extends BaseBanner implements ItemHost, DrawableLoadCallback {

    private View bannerView;
    private IconContainer imageView;
    private TextView titleView3;
    private TextView timeView;
    private TextView descView;
    private FrameLayout imageLayout;
    /**
     * Its measured width sets the image height in createImageLayoutParams.
     */
    private AbsListView listView;
    private boolean updating = false;
    private ImageLoader imageLoader5;
    /**
     * Key passed to the last loadInto, kept so onHide cancels that load even if the data has
     * changed since.
     */
    private Object loadingKey;
    /**
     * Set by loadDrawable on a cache hit and read by setDrawable to choose the animate flag;
     * cleared in onShow and after each setDrawable.
     */
    private boolean imageLoaded;

    public SubjectBanner(MarketActivity activity, AbsListView listView, AppListInfo appListInfo) {
        super(activity, appListInfo);
        this.listView = listView;
        this.imageLoader5 = ImageLoader.getInstance(getHost());
        initViews();
    }

    @Override
    public View getItemView() {
        return bannerView;
    }

    private void setBannerVisible(boolean visible) {
        if (bannerView != null) {
            bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle6(String text) {
        if (titleView3 != null) {
            beginUpdate();
            titleView3.setText(text);
            endUpdate();
        }
    }

    public void setTime(String text) {
        if (timeView != null) {
            beginUpdate();
            timeView.setText(text);
            endUpdate();
        }
    }

    public void setDesc(String text) {
        if (descView != null) {
            beginUpdate();
            descView.setText(text);
            endUpdate();
        }
    }

    private void setIcon(Drawable drawable, boolean animate) {
        if (imageView != null) {
            beginUpdate();
            imageView.setIconDrawable(drawable, animate);
            endUpdate();
        }
    }

    /**
     * Called from the constructor, so an overriding getCurrentKey runs before any subclass
     * constructor body. If the list is not measured yet, no image height is set here; bindData
     * calls updateImageLayout again.
     */
    private void initViews() {
        bannerView = getCurrentKey();
        bannerView.setBackgroundDrawable(DrawableUtils.newDrawable(getHost().getThemeDrawable(R.drawable.bg_list_banner)));
        titleView3 = (TextView) bannerView.findViewById(R.id.txt_banner_title);
        timeView = (TextView) bannerView.findViewById(R.id.txt_banner_time);
        descView = (TextView) bannerView.findViewById(R.id.txt_banner_desc);

        if (timeView != null) {
            timeView.setTextColor(getHost().getThemeColor(R.color.banner_secondary_time_color));
        }

        imageLayout = (FrameLayout) bannerView.findViewById(R.id.layout_bannner_img);
        imageView = new IconContainer(getHost());
        updateImageLayout();
        imageLayout.addView(imageView);
    }

    /**
     * Returns the inflated banner root; SubjectBannerType3 overrides it with another layout.
     */
    protected View getCurrentKey() {
        return this.inflate2(R.layout.banner_subject);
    }

    /**
     * The image params stay as they are when createImageLayoutParams returns null.
     */
    private void updateImageLayout() {
        FrameLayout.LayoutParams layoutParams = createImageLayoutParams();
        if (layoutParams != null) {
            imageView.setLayoutParams(layoutParams);
        }
    }

    protected FrameLayout.LayoutParams createImageLayoutParams() {
        if (getData() == null
                || bannerView == null
                || listView == null
                || imageView == null) {
            return null;
        }

        int padding = getHost().dip2px(12);
        // image height is a fixed ratio of the list width minus padding
        int h = (int) ((listView.getMeasuredWidth() - padding) * 0.37553647F);
        // Example: a measured width of 1000 px, with dip2px(12) giving 36, yields (1000 - 36) *
        // 0.37553647 = 362.02, truncated to 362. New params are built only when that height
        // differs from the current one. A width no larger than the padding gives h of 0 or less,
        // and null is returned.
        if (h > 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams == null || (layoutParams != null && h != layoutParams.height)) {
                return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            }
        }
        return null;
    }

    /**
     * Hides the banner when there is no data or both title and subtitle are empty. Otherwise it
     * sets the texts and, only when launch info exists, a new click listener; without launch info
     * any earlier listener stays. The time text is not set here.
     */
    public void bindData() {

        if (getData() == null
                || (TextUtils.isEmpty(((AppListInfo) getData()).getTitle())
                && TextUtils.isEmpty(((AppListInfo) getData()).getSubtitle()))) {
            setBannerVisible(false);
        } else {
            updateImageLayout();
            setBannerVisible(true);
            setTitle6(((AppListInfo) getData()).getTitle());
            setDesc(((AppListInfo) getData()).getSubtitle());
            if (((AppListInfo) getData()).getLaunchInfo() != null) {
                bannerView.setOnClickListener(
                        new BannerClickListener(this, ((AppListInfo) getData()).getLaunchInfo()));
            }

        }

    }

    public void beginUpdate() {
        updating = true;
    }

    public void endUpdate() {
        updating = false;
    }

    /**
     * Cancels any load for the current cover, clears the icon and the cache-hit flag, then starts
     * a new load and remembers its key for onHide.
     */
    @Override
    public void onShow() {
        imageLoader5.cancelLoad(currentKey(), this);
        setIcon(null, false);
        imageLoaded = false;
        loadingKey = currentKey();
        imageLoader5.loadInto(loadingKey, this);
    }

    private Object currentKey() {
        return null == getData() ? null : ((AppListInfo) getData()).getCover();
    }

    @Override
    public void onHide() {
        imageLoader5.cancelLoad(loadingKey, this);
    }

    /**
     * Reads only the tertiary DrawableCache, and only when canShowIcon allows; a hit sets
     * imageLoaded, and a miss returns null.
     */
    @Override
    public Drawable loadDrawable(Object key) {
        Drawable ret = null;
        if (canShowIcon()) {
            ret = DrawableCache.getFromTertiary(key);
            if (ret != null && !imageLoaded) {
                imageLoaded = true;
            }
        }
        return ret;
    }

    /**
     * The key must be a non-null String: its hashCode as a decimal string is the cache file name,
     * and the key itself is passed to downloadIcon when no cached icon exists.
     */
    @Override
    public Drawable getPlaceholder(Object key) {
        String fileName = String.valueOf(key.hashCode());
        Drawable drawable = ImageLoader.getCachedIcon(getHost(), fileName, false);
        if (drawable == null) {
            drawable = ImageLoader.downloadIcon(getHost(), fileName, (String) key, false);
        }
        return drawable;
    }

    /**
     * Allows a load only for the current cover and only when canShowIcon allows; the key must be
     * non-null.
     */
    @Override
    public boolean shouldLoad(Object key) {
        if (key.equals(currentKey())) {
            return canShowIcon();
        }
        return false;
    }

    /**
     * A drawable for an older key is dropped but still clears imageLoaded. For the current key, it
     * is stored in the tertiary cache and queue, then shown with animation only when loadDrawable
     * recorded no cache hit.
     */
    @Override
    public void setDrawable(Object key, Drawable value) {
        if (key.equals(currentKey())) {
            DrawableCache.putInTertiary(key, value);
            DrawableCache.addToTertiaryQueue(value);
            setIcon(value, !imageLoaded);
        }
        imageLoaded = false;
    }
}
