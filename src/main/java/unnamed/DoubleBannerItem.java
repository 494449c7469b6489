/*
 * Shows two banner images side by side for a LaunchInfo whose first two child items supply the
 * images and the click targets. bindItem stores the data, then sizes the container and both
 * IconContainer views from the list's measured width. onShow asks the shared ImageLoader to load
 * images keyed by each child's name. The loader's callbacks (loadDrawable, getPlaceholder,
 * shouldLoad, setDrawable) send each result to the left or right banner by comparing its key with
 * the current first and second item names. Clicks go through DoubleBannerFirstClick and
 * DoubleBannerSecondClick to openDetail, which passes the chosen child to LaunchRouter.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.azyx.R;

public class DoubleBannerItem extends BaseBanner implements ItemHost,
        DrawableLoadCallback {

    private LinearLayout container;

    /**
     * Holds the list's full measured width after resizeContainer, but layoutBanners overwrites it
     * with the width left after three margins; -1 until either has run.
     */
    private int containerWidth = -1;

    private IconContainer leftBanner;

    private IconContainer rightBanner;

    /**
     * Banner height over width for each half, for example a 470-pixel-wide banner gets (int)(470 *
     * 0.5783) = 271 pixels of height.
     */
    public final float aspectRatio = 0.578260869565217F;

    private AbsListView listView;

    private LaunchRouter imageCache;

    private ImageLoader imageLoader3;

    /**
     * Set by loadDrawable when the left key's image is found in DrawableCache's tertiary store, so
     * setDrawable can tell a cache hit from a fresh load; cleared once used, and on onShow and
     * onHide.
     */
    private boolean leftLoaded;

    /**
     * Same role as leftLoaded, for the second item's key.
     */
    private boolean rightLoaded;

    /**
     * Key of the left image requested by the last onShow, kept so the next onShow or onHide can
     * cancel that request.
     */
    private Object leftItemKey;

    private Object rightItemKey;

    public DoubleBannerItem(MarketActivity context, AbsListView listView, LaunchInfo data) {
        super(context, data);
        this.imageCache = LaunchRouter.getInstance();
        this.listView = listView;
        imageLoader3 = ImageLoader.getInstance(context);
        buildViews();
    }

    @Override
    public View getItemView() {
        return this.container;
    }

    /**
     * Applies to the left banner only; the right banner uses setRightImage.
     */
    public void setIcon(Drawable icon, boolean trans) {
        if (leftBanner != null) {
            leftBanner.setIconDrawable(icon, trans);
        }
    }

    public void setLeftVisible(boolean visible) {
        if (leftBanner != null) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            leftBanner.setVisibility((visible ? 0 : 8));
        }
    }

    public void setRightImage(Drawable icon, boolean trans) {
        if (rightBanner != null) {
            rightBanner.setIconDrawable(icon, trans);
        }
    }

    public void setRightVisible(boolean visible) {
        if (rightBanner != null) {
            rightBanner.setVisibility((visible ? 0 : 8));
        }
    }

    @Override
    public void setData(Object listadt) {
        bindItem((LaunchInfo) listadt);
    }

    /**
     * Sizing is repeated on every binding because it reads the list's measured width, which is
     * zero before the list has been measured.
     */
    public void bindItem(LaunchInfo info) {
        super.setData(info);
        resizeContainer();
        layoutBanners();
    }

    private void buildViews() {
        int padding = 0;
        container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Only the top padding comes from the theme; the bottom stays 0.
        container.setPadding(0, getActivity().getThemeDimensionPixel(R.dimen.banner_double_padding), 0, padding);
        // The banners don't exist yet, so this sizes only the container; layoutBanners at the end
        // sizes the banners.
        resizeContainer();

        leftBanner = new IconContainer(getActivity());
        leftBanner.setOnClickListener(new DoubleBannerFirstClick(this));
        container.addView(leftBanner);

        rightBanner = new IconContainer(getActivity());
        rightBanner.setOnClickListener(new DoubleBannerSecondClick(this));
        container.addView(rightBanner);
        layoutBanners();
    }

    /**
     * Gives the container the list's full width and 0.2917 of it as height, e.g. a 1000-pixel list
     * gives (int)(1000 * 0.29166667) = 291. Params are replaced only when missing or different, so
     * an unchanged size keeps the existing params.
     */
    private void resizeContainer() {
        if (container == null || listView == null) {
            return;
        }
        containerWidth = listView.getMeasuredWidth();
        int height = (int) (containerWidth * 0.291666666666667F);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null || params.width != containerWidth || params.height != height) {
            params = new AbsListView.LayoutParams(containerWidth, height);
            container.setLayoutParams(params);
        }
    }

    /**
     * Splits the list width, less three margins, into two equal banners. The left banner has a
     * left and a right margin and the right banner only a right margin, which makes the three.
     * With a 1000-pixel list and a 20-pixel margin, 940 remains, so each banner is 470 wide and
     * 271 tall.
     */
    private void layoutBanners() {
        if (container == null || listView == null || leftBanner == null
                || rightBanner == null) {
            return;
        }
        int margin = getActivity().getThemeDimensionPixel(R.dimen.banner_double_margin);
        containerWidth = listView.getMeasuredWidth() - margin * 3;
        int width = containerWidth / 2;
        int height = (int) (width * aspectRatio);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftBanner.getLayoutParams();
        // Existing params are kept whenever the height matches, so a width change alone produces
        // no new params.
        if (params == null || params.height != height) {
            params = new LinearLayout.LayoutParams(width,
                    height);
            params.leftMargin = margin;
            params.rightMargin = margin;
            leftBanner.setLayoutParams(params);
        }
        params = (LinearLayout.LayoutParams) rightBanner.getLayoutParams();
        if (params == null || params.height != height) {
            params = new LinearLayout.LayoutParams(width,
                    height);
            params.rightMargin = margin;
            rightBanner.setLayoutParams(params);
        }
    }

    /**
     * Left image key: the first child's name, or null when there is no data or no child.
     */
    private Object firstItemKey() {
        return getData() != null && ((LaunchInfo) getData()).getItems() != null
                && ((LaunchInfo) getData()).getItems().size() >= 1 ? ((LaunchInfo) ((LaunchInfo) getData())
                .getItems().get(0)).getName() : null;
    }

    /**
     * Right image key: the second child's name, or null with fewer than two children.
     */
    private Object secondItemKey() {
        return getData() != null && ((LaunchInfo) getData()).getItems() != null
                && ((LaunchInfo) getData()).getItems().size() >= 2 ? ((LaunchInfo) ((LaunchInfo) getData())
                .getItems().get(1)).getName() : null;
    }

    @Override
    public void onShow() {
        // The keys from the previous binding go to cancelLoad before they are replaced below.
        imageLoader3.cancelLoad(leftItemKey, this);
        imageLoader3.cancelLoad(rightItemKey, this);
        // Clearing both images first keeps the previous binding's pictures off screen until the
        // new ones arrive.
        setIcon(null, false);
        setRightImage(null, false);
        // Flags are reset so a cache hit left over from an earlier load isn't credited to the new
        // keys.
        leftLoaded = false;
        rightLoaded = false;
        leftItemKey = firstItemKey();
        // With a missing child the key is null; shouldLoad, getPlaceholder and setDrawable all
        // ignore a null key.
        imageLoader3.loadInto(leftItemKey, this);
        rightItemKey = secondItemKey();
        imageLoader3.loadInto(rightItemKey, this);
    }

    @Override
    public Drawable loadDrawable(Object ident) {
        Drawable result = null;
        if (!canShowIcon()) {
            return result;
        } else {
            result = DrawableCache.getFromTertiary(ident);
            if (result == null || ident == null) {
                return result;
            }
            if (ident.equals(firstItemKey()) && !leftLoaded) {
                leftLoaded = true;
            } else if (ident.equals(secondItemKey()) && !rightLoaded) {
                rightLoaded = true;
            }
        }
        return result;
    }

    @Override
    public Drawable getPlaceholder(Object ident) {
        if (ident == null) {
            return null;
        }
        Drawable drawable = null;
        String tags = String.valueOf(ident.hashCode());
        drawable = ImageLoader.getCachedIconOfType(getActivity(),
                tags, false, ImageLoadType.ICON_BANNER_DOUBLE_IMAGELOAD);
        if (drawable == null) {
            drawable = ImageLoader.downloadIconOfType(getActivity(), tags,
                    (String) ident, false, ImageLoadType.ICON_BANNER_DOUBLE_IMAGELOAD);
        }
        return drawable;
    }

    @Override
    public boolean shouldLoad(Object ident) {
        // True only for a non-null key that equals the current first or second item name, and only
        // while canShowIcon allows images; keys from an older binding are refused.
        return !(ident == null || !ident.equals(firstItemKey()) && !ident.equals(secondItemKey())) && canShowIcon();
    }

    @Override
    public void setDrawable(Object ident, Drawable drawable) {
        if (ident == null) {
            return;
        }
        if (ident.equals(firstItemKey())) {
            DrawableCache.putInTertiary(ident, drawable);
            DrawableCache.addToTertiaryQueue(drawable);
            if (leftLoaded) {
                setIcon(drawable, false);
                leftLoaded = false;
            } else {
                setIcon(drawable, true);
            }
        } else if (ident.equals(secondItemKey())) {
            DrawableCache.putInTertiary(ident, drawable);
            DrawableCache.addToTertiaryQueue(drawable);
            if (rightLoaded) {
                setRightImage(drawable, false);
                rightLoaded = false;
            } else {
                setRightImage(drawable, true);
            }
        }
    }

    @Override
    public void onHide() {
        leftLoaded = false;
        rightLoaded = false;
        imageLoader3.cancelLoad(leftItemKey, this);
        imageLoader3.cancelLoad(rightItemKey, this);
    }

    /**
     * The navigation path is extended only when a listener is set, but the launch is dispatched
     * either way. It uses the child's launch info, its level, the activity, the constant 1 and the
     * package name.
     */
    void openDetail(LaunchInfo entryInfo) {
        if (listener != null) {
            NavigationPath.appendPath(getCurrentKey());
        }
        imageCache.dispatchLaunch(entryInfo.getLaunchInfo(), entryInfo.getLevel(), getActivity(), 1,
                entryInfo.getPackageName());
    }

    /**
     * Constant 0, so the navigation path entry added by openDetail is always 0.
     */
    public int getCurrentKey() {
        return 0;
    }
}
