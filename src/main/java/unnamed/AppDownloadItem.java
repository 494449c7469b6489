/*
 * Shows a list row for one app whose action button follows that app's download and install status.
 * refreshStateFor combines the download manager's state for the app's aid with the installed
 * version from the app manager. It picks a display state from 0 to 10 and passes it through
 * updateState into applyStateView, which sets the button's icon, label, color and progress.
 * updateState redraws a state's fixed parts only when the state or the app manager's theme name
 * has changed since the last call. The row also loads three extra icons by URL into its first,
 * second and third icon slots, with loader callbacks routed through loadDrawable, setDrawable and
 * shouldLoad. In batch mode it shares a list of aids with other rows to decide how each icon view
 * is first drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.azyx.R;

import java.util.List;

public class AppDownloadItem extends AppItemBase {

    /**
     * Current display state. -1 means none has been applied yet, so the next updateState always
     * counts as a change.
     */
    protected int state;
    /**
     * Value of appManager.getThemeName() at the last updateState; a different value on the next
     * call forces a full redraw.
     */
    private String lastPkgName;
    /**
     * Keys of the icons requested in the last onShow, kept so that later onShow and onHide calls
     * can cancel exactly those requests.
     */
    private Object iconKeyC, iconKeyD, iconKeyE;
    /**
     * State set by the last successful applyStateView; case 1 reads it to skip the progress
     * animation right after state 8.
     */
    protected int lastState = -1;
    private DownloadRecommendHolder viewHolder;
    /**
     * True while init or bindAppInfo recompute the state, so download progress jumps to its value
     * instead of animating during a rebind.
     */
    private boolean updatingData;

    private AppManager appManager;
    private DownloadManager2 downloadManager;

    /**
     * Set only by the batch constructor; makes deliverIcon consult batchedIds.
     */
    private boolean isBatchMode = false;
    /**
     * List of aids supplied by the caller; deliverIcon adds each aid the first time it draws an
     * icon for it.
     */
    private List batchedIds;

    @Override
    public void setIndicatorIcon(ZoomImageView imageView, Drawable icon,
                                 boolean dummy, Object appInfoObject) {
        deliverIcon(imageView, icon, dummy, (AppInfo) appInfoObject);
    }

    @Override
    public void setData(Object data) {
        bindAppInfo((AppInfo) data);
    }

    /**
     * Both managers must be fetched before init, because init calls refreshState, which reads
     * both.
     */
    public AppDownloadItem(MarketActivity host, ItemListAdapter adapter, AppInfo appInfo) {
        super(host, adapter, appInfo);
        appManager = AppManager.getInstance(host);
        downloadManager = DownloadManager2.getInstance(host);
        init();
    }

    /**
     * Only the launch source value 33 turns on batch mode; the list is stored in either case.
     */
    public AppDownloadItem(MarketActivity host, ItemListAdapter adapter, AppInfo appInfo, int launchfrom, List batchedIds) {
        this(host, adapter, appInfo);
        if (launchfrom == 33) {
            isBatchMode = true;
        }
        this.batchedIds = batchedIds;
    }

    public int getState() {
        return state;
    }

    protected AppManager getAppManager() {
        return appManager;
    }

    /**
     * Returns the holder last passed to onBindRecommend, or null before any bind.
     */
    @Override
    public DownloadRecommendHolder createRecommendHolder() {
        return viewHolder;
    }

    @Override
    public void onBindRecommend(DownloadRecommendHolder recommendHolder) {
        viewHolder = recommendHolder;
    }

    /**
     * Replaces the app data, drops the shown icons and recomputes the state; the flag stops any
     * download progress from animating.
     */
    public void bindAppInfo(AppInfo appInfo) {
        super.setData(appInfo);

        updatingData = true;
        clearIcons();
        refreshState();
        updatingData = false;
    }

    public void setState(int state) {
        setStateProgress(state, -1);
    }

    /**
     * -1 is the progress passed when no explicit progress applies.
     */
    public void setStateProgress(int state, float progress) {
        updateState(state, progress, false);
    }

    protected void setStateAnimated(int state, boolean animate) {
        updateState(state, -1, animate);
    }

    /**
     * recycle is passed on as firstShown, so for most states the icon, label and color are set
     * only when the state or theme name changed. Example: two calls with state 4 and no theme
     * change draw the open button once.
     */
    protected void updateState(int state, float progress, boolean animate) {
        boolean recycle = this.state != state || lastPkgName == null || !lastPkgName.equals(appManager.getThemeName());
        if (recycle) {
            recycleRecommend();
        }
        this.state = state;
        // Stored after the comparison above, so the next call compares against this call's theme
        // name.
        lastPkgName = appManager.getThemeName();
        setOpEnabled(animate);
        applyStateView(state, recycle, progress);
    }

    /**
     * Re-adds the main icon as a getIconSide() square with this class's margins.
     */
    @Override
    public void layoutIcons() {
        RelativeLayout rootView = getBody();
        final View mainIconView = getIconView();
        final View indicatorView = getIndicatorView();

        rootView.removeView(mainIconView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getIconSide(), getIconSide());
        lp.rightMargin = getIconPaddingRight();
        lp.topMargin = getIconPaddingTop();
        // The left margin applies only when there is no rank view.
        if (getRankView() == null) {
            lp.leftMargin = getIconPaddingLeft();
        }
        rootView.addView(mainIconView, lp);

        // The icon was re-added last, so the indicator must be raised again to stay drawn above
        // it.
        indicatorView.bringToFront();
    }

    @Override
    public int getIconPaddingTop() {
        return getHost().getDimensionPixel(R.dimen.list_item_app_icon_top_margin);
    }

    /**
     * Resumes layout in the base class before the base recycle runs.
     */
    @Override
    protected void recycleRecommend() {
        super.resumeLayout();
        super.recycleRecommend();
    }

    private void init() {
        // Makes the first refresh count as a change, so every part of the button gets drawn.
        this.state = -1;

        updatingData = true;
        refreshState();
        updatingData = false;
    }

    public void refreshState() {
        refreshStateFor(null);
    }


    /**
     * A non-null argument is used instead of asking the download manager. Returns with no change
     * while no app data is set.
     */
    public void refreshStateFor(Integer refreshedDownloadState) {
        AppInfo app = (AppInfo) getData();
        if (app == null) {
            return;
        }

        long aid = app.getAid();
        String packageName = app.getPackageName();
        int versionCode = app.getVersionCode();

        Integer downloadState;
        if (refreshedDownloadState == null) {
            downloadState = downloadManager.getDownloadState(aid);
        } else {
            downloadState = refreshedDownloadState;
        }

        // A null installed version code means the package is not installed.
        Integer installedVersionCode = appManager.getVersionCode(packageName);
        boolean isInstalled = installedVersionCode != null;
        // No download record: not installed gives 0 (download). A lower installed version gives 5
        // (update), and an equal or higher one gives 4 (open), but a historical version gives 0
        // either way. Example: installed 12, app 15, not historical, gives 5.
        if (downloadState == null) {
            if (isInstalled) {
                if (installedVersionCode < versionCode) {
                    if (app.isHistoricalVersion()) {
                        setStateAnimated(0, true);
                    } else {
                        setStateAnimated(5, true);
                    }
                } else {
                    if (app.isHistoricalVersion()) {
                        setStateAnimated(0, true);
                    } else {
                        setStateAnimated(4, true);
                    }
                }
            } else {
                setStateAnimated(0, true);
            }
        } else if (downloadState == 1) {
            // Download states 1 and 3 carry progress and map to display states 1 and 6.
            updateState(1, downloadManager.getDownloadProgress(aid), true);
        } else if (downloadState == 3) {
            updateState(6, downloadManager.getDownloadProgress(aid), true);
        } else if (downloadState == 2) {
            setStateAnimated(7, true);
        } else if (downloadState == 5) {
            // Download state 5 shows 3 (installing) when the download manager reports it ready,
            // else 2 (install).
            if (downloadManager.isDownloadReady(aid)) {
                setStateAnimated(3, true);
            } else {
                setStateAnimated(2, true);
            }
        } else if (downloadState == 4 || downloadState == 10) {
            // States 4 and 10 show 8 (retry), unless the installed version is at least the app's
            // and the app is not historical, which shows 4 (open). Example: installed 15, app 15,
            // not historical, gives 4.
            if (isInstalled) {
                if (installedVersionCode < versionCode) {
                    setStateAnimated(8, true);
                } else {
                    if (app.isHistoricalVersion()) {
                        setStateAnimated(8, true);
                    } else {
                        setStateAnimated(4, true);
                    }
                }
            } else {
                setStateAnimated(8, true);
            }
        } else if (downloadState == 8) {
            // 8 maps to 9 and 9 maps to 10; any other download state leaves the display as it is.
            setStateAnimated(9, true);
        } else if (downloadState == 9) {
            setStateAnimated(10, true);
        }
    }

    /**
     * Most cases draw only when firstShown. States 1, 6 and 5 redraw on every call, since their
     * progress or update text can change between calls.
     */
    protected void applyStateView(int state, boolean firstShown, float progress) {
        switch (state) {
            case 10:
                if (firstShown) {
                    setOpProgressValue(R.drawable.ic_validating);
                    showOpDisabled();
                    setOpText(getHost().getString(R.string.checking));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_checking));
                }
                break;

            case 0:
                if (firstShown) {
                    setOpProgressValue(R.drawable.ic_down);
                    showOpPending();
                    setOpText(getHost().getString(R.string.download));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_download));
                }
                break;

            case 7:
                if (firstShown) {
                    setOpProgressValue(R.drawable.ic_pause_arc_bg);
                    setOpText(getHost().getString(R.string.waiting));
                    setOpVisible(true);
                    showOpDisabled();
                    setCenterRightVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_wait));
                }

                break;
            case 1:
                setOpProgressValue(R.drawable.ic_pause_arc_bg);
                // Animates only outside a rebind and when the previous state was not 8.
                setOpProgressAnimated(DownloadManager2.getInstance(getHost()).getDownloadRatio(((AppInfo) getData()).getAid()), progress, !updatingData && lastState != 8);
                setOpVisible(false);
                setCenterRightVisible(false);
                setOpTextColor(getHost().getThemeColor(R.color.txt_op_downloading));
                break;

            case 6:
                setOpProgressValue(R.drawable.ic_start_arc_bg);
                // The paused state shows its progress without animation.
                setOpProgressStatic(DownloadManager2.getInstance(getHost()).getDownloadRatio(((AppInfo) getData()).getAid()), progress);
                setOpText(getHost().getString(R.string.resume));
                setOpVisible(true);
                setCenterRightVisible(false);
                setOpTextColor(getHost().getThemeColor(R.color.txt_op_resume));
                break;

            case 2:
                if (firstShown) {
                    setOpProgressValue(R.drawable.ic_install);
                    showOpPending();
                    setOpText(getHost().getString(R.string.install));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_install));
                }
                break;

            case 3:
                if (firstShown) {
                    setOpProgressValue(R.drawable.ic_validating);
                    setOpText(getHost().getString(R.string.installing));
                    showOpPending();
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_installing));
                }
                break;

            case 4:
                if (firstShown) {
                    setOpProgressValue(R.drawable.ic_open);
                    setOpText(getHost().getString(R.string.open));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_open));
                }
                break;

            case 5:
                setOpProgressValue(R.drawable.ic_update);
                // The label comes from updateOpText, and this case sets no text color.
                updateOpText((AppInfo) getData());
                setOpVisible(true);
                setCenterRightVisible(false);
                break;

            case 8:
                if (firstShown) {
                    setOpProgressValue(R.drawable.ic_down);
                    showOpPending();
                    setOpText(getHost().getString(R.string.retry));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_retry));
                }
                break;
            case 9:
                if (firstShown) {
                    setOpProgressValue(R.drawable.ic_down);
                    showOpPending();
                    setOpText(getHost().getString(R.string.wait_to_check));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_resume));
                }
                break;
            // An unknown state resets to -1 and returns before lastState is written, so the next
            // updateState redraws fully.
            default:
                this.state = -1;
                Logger.e("Undefined state " + state);
                return;
        }
        this.lastState = state;
    }

    @Override
    public boolean isArrowVisible() {
        return false;
    }

    /**
     * Cancels loads for the previous keys before recomputing them, since the data may have changed
     * since the last show. For each key, a cached drawable is shown at once. On a miss, the slot
     * is cleared and a load is queued with this row as callback, which later arrives in
     * setDrawable.
     */
    @Override
    public void onShow() {
        imageLoader.cancelLoad(iconKeyC, this);
        imageLoader.cancelLoad(iconKeyD, this);
        imageLoader.cancelLoad(iconKeyE, this);

        clearIcons();
        iconKeyC = getIconKeyC();
        iconKeyD = getIconKeyD();
        iconKeyE = getIconKeyE();

        Drawable iconC = loadDrawable(iconKeyC);
        if (iconC == null) {
            setFirstIcon((Drawable) null);
            imageLoader.loadInto(iconKeyC, this);
        } else {
            setFirstIcon(iconC);
        }
        Drawable iconD = loadDrawable(iconKeyD);
        if (iconD == null) {
            setSecondIcon((Drawable) null);
            imageLoader.loadInto(iconKeyD, this);
        } else {
            setSecondIcon(iconD);
        }
        Drawable iconE = loadDrawable(iconKeyE);
        if (iconE == null) {
            setThirdIcon((Drawable) null);
            imageLoader.loadInto(iconKeyE, this);
        } else {
            setThirdIcon(iconE);
        }
        super.onShow();
    }

    /**
     * An empty URL becomes null so that no load is made for it; the icon key getters below follow
     * the same rule.
     */
    @Override
    public Object getPrimaryKey() {
        String iconUrl = ((AppInfo) getData()).getIconUrl2();
        return "".equals(iconUrl) ? null : iconUrl;
    }

    @Override
    public Object getSecondaryKey() {
        String iconUrl = ((AppInfo) getData()).getCornerIconUrl();
        return "".equals(iconUrl) ? null : iconUrl;
    }

    /**
     * Keys C, D and E feed the first, second and third icon slots in onShow and setDrawable.
     */
    public Object getIconKeyC() {
        String iconUrl = ((AppInfo) getData()).getOfficialIconUrl();
        return "".equals(iconUrl) ? null : iconUrl;
    }

    public Object getIconKeyD() {
        String iconUrl = ((AppInfo) getData()).getGiftIconUrl();
        return "".equals(iconUrl) ? null : iconUrl;
    }

    public Object getIconKeyE() {
        String iconUrl = ((AppInfo) getData()).getReportUrl();
        return "".equals(iconUrl) ? null : iconUrl;
    }

    /**
     * Cancels the requests made in onShow before the base class hides the row.
     */
    @Override
    public void onHide() {
        imageLoader.cancelLoad(iconKeyC, this);
        imageLoader.cancelLoad(iconKeyD, this);
        imageLoader.cancelLoad(iconKeyE, this);
        super.onHide();
    }

    /**
     * The three extra keys are read from DrawableCache's primary store; any other key, or null,
     * goes to the base class.
     */
    @Override
    public Drawable loadDrawable(Object data) {
        if (data != null
                && (data.equals(getIconKeyC()) 
                        || data.equals(getIconKeyD()) || data.equals(getIconKeyE()))) {
            return DrawableCache.getFromPrimary(data);
        }
        return super.loadDrawable(data);
    }

    /**
     * Results for the extra keys are stored in the primary cache and queue, so that a later
     * loadDrawable finds them. Keys are checked in C, D, E order, so if two keys are equal only
     * the first slot receives the icon. tag must be non-null.
     */
    @Override
    public void setDrawable(Object tag, Drawable loaded) {
        if (tag.equals(getIconKeyC())) {
            DrawableCache.putInPrimary(tag, loaded);
            DrawableCache.addToPrimaryQueue(loaded);
            setFirstIcon(loaded);
        } else if (tag.equals(getIconKeyD())) {
            DrawableCache.putInPrimary(tag, loaded);
            DrawableCache.addToPrimaryQueue(loaded);
            setSecondIcon(loaded);
        } else if (tag.equals(getIconKeyE())) {
            DrawableCache.putInPrimary(tag, loaded);
            DrawableCache.addToPrimaryQueue(loaded);
            setThirdIcon(loaded);
        } else {
            super.setDrawable(tag, loaded);
        }
    }

    /**
     * The three extra keys are always loaded; other tags are decided by the base class.
     */
    @Override
    public boolean shouldLoad(Object tag) {
        if (tag.equals(getIconKeyC()) || tag.equals(getIconKeyD()) || tag.equals(getIconKeyE())) {
            return true;
        }
        return super.shouldLoad(tag);
    }

    /**
     * The cache key is the tag's hash code as a decimal string. ICON_ITEM_IMAGELOAD is used only
     * when the tag equals the primary key. The cache is tried first, then a download. tag must be
     * a String for the cast.
     */
    @Override
    public Drawable getPlaceholder(Object tag) {
        String key = String.valueOf(tag.hashCode());
        Drawable cached = ImageLoader.getCachedIconOfType(getHost(), key, false, tag.equals(getPrimaryKey())?ImageLoadType.ICON_ITEM_IMAGELOAD : ImageLoadType.ICON_DEFAULT_IMAGELOAD);
        if (cached == null) {
            cached = ImageLoader.downloadIconOfType(getHost(), key, (String) tag, false, tag.equals(getPrimaryKey())?ImageLoadType.ICON_ITEM_IMAGELOAD : ImageLoadType.ICON_DEFAULT_IMAGELOAD);
        }
        return cached;
    }

    /**
     * In batch mode with a non-null drawable, the first delivery for an aid records it, clears
     * hold scale and passes true to setDrawable. Later deliveries for the same aid hold scale and
     * pass false. Outside batch mode, or with a null drawable, false is passed. A null imageView
     * does nothing.
     */
    public void deliverIcon(ZoomImageView imageView, Drawable drawable, boolean dummy, AppInfo appInfo) {
        if (imageView != null) {
            if (this.isBatchMode && drawable != null) {
                if (!this.batchedIds.contains(appInfo.getAid())) {
                    this.batchedIds.add(appInfo.getAid());
                    imageView.setHoldScale(false);
                    imageView.setDrawable(drawable, true);
                } else {
                    imageView.setHoldScale(true);
                    imageView.setDrawable(drawable, false);
                }
            } else {
                imageView.setDrawable(drawable, false);
            }
        }
    }
}
