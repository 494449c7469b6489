/*
 * Builds and runs one promotional list row: a title block, a cover image sized from the list
 * width, and up to four app columns. Each column has an icon, a name, a size and an action button
 * that shares its space with a download progress bar. Data arrives through the constructor or
 * setData, which picks the image ratio, resets each column's action status and resizes the row;
 * refresh then applies the visibility for the banner type and fills in names and sizes. Each
 * column keeps a status code in columnStates, worked out in applyState from the download record
 * and the installed version; that code chooses the button label and what handleAction does on a
 * click. Images come through the loader callbacks: onShow cancels the previous requests and asks
 * for four icon keys and one cover key. loadDrawable marks a cache hit so that setDrawable shows
 * that image without animation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

import java.util.Random;

/**
 * banner数据实现view，包含标题、banner图和四个应用列
 */

public class FeaturedBannerView extends BaseBanner implements View.OnClickListener ,ItemHost,DrawableLoadCallback{
    private LinearLayout titleLayout;// 标题布局
    /**
     * Frame that holds the cover image; refresh hides it for banner type 8.
     */
    private FrameLayout imageLayout;
    /**
     * Cover image view; updateLayoutSize sets its height to list width times imageRatio, and
     * setIcon fills it from the cover key.
     */
    private IconContainer bannerImage;

    private TextView titleText;// 主标题
    private TextView timeText;// 时间
    private TextView descText;// 子标题

    private ImageView closeButton;// 关闭按钮
    private LinearLayout appListLayout; // 应用列表布局，该列表中包含4个应用布局
    private LinearLayout[] appColumns = new LinearLayout[4]; // 单个应用布局
    private TextView[] appNameViews = new TextView[4]; // 显示应用名称
    private TextView[] appSizeViews = new TextView[4]; // 显示应用大小
    private RelativeLayout[] actionLayouts = new RelativeLayout[4]; // 操作按钮布局
    private TextView[] actionTexts = new TextView[4]; // 操作文本显示，如下载、更新
    private DownloadProgressBar[] actionButtons = new DownloadProgressBar[4]; // 进度条显示

    private RelativeLayout rootLayout;// 根布局

    /**
     * Inflated from banner_four_columns; holds the title block, image frame and app list, plus the
     * close button that buildViews adds in code.
     */
    private RelativeLayout bannerLayout2;
    /**
     * Supplies download state, progress and readiness to applyState, and receives the actions that
     * handleAction sends.
     */
    private DownloadManager2 downloadManager;
    /**
     * Supplies installed version codes and the theme name that applyStateWithProgress compares.
     */
    private AppManager appManager;

    private ImageLoader imageLoader2;
    private AbsListView listView; // 列表容器
    /**
     * True only between beginUpdate and endUpdate, which each setter below wraps around its view
     * change.
     */
    private boolean updating = false;
    /**
     * Stays -1 until updateLayoutSize copies the list's measured width into it.
     */
    private int measuredWidth = -1;

    /**
     * Icon keys requested by the last onShow, kept so that onHide and the next onShow cancel
     * exactly those requests even after the data has changed; artworkKey does the same for the
     * cover.
     */
    private Object[] columnKeys = new Object[4];
    private Object artworkKey;

    /**
     * Set by loadDrawable when a column icon was found in the primary cache; setDrawable then
     * shows it without animation and clears the flag. mainImageLoaded does the same for the cover
     * and the tertiary cache.
     */
    private boolean[] iconLoaded2 = new boolean[4];
    private boolean mainImageLoaded;

    /**
     * Current status per column, one of the codes 0 to 10 listed in handleAction, or -1 after
     * resetColumn or an undefined status; handleAction dispatches on it.
     */
    private int[] columnStates = new int[4];
    /**
     * Status last fully applied by applyStateDetail; if it was 8 (retry), a following status 1
     * passes false as the bar's visibility flag.
     */
    private int[] lastColumnStates = new int[4];
    /**
     * bindData and resetColumn raise this around their applyState call, which makes status 1 pass
     * false as setActionState's visibility flag.
     */
    private boolean[] columnSetting = new boolean[4]; // 标识每个列是否正在设置状态
    private String lastAccount; // 保存上次主题名称

    private IconView[] appIcons = new IconView[4];// 图标显示
    /**
     * Image height as a fraction of list width. For a list 1000 px wide this default gives 208 px,
     * while the 0.37553647 that readImageRatio sets for types 0, 14 and 15 gives 375 px.
     */
    private float imageRatio = 0.20833333f;

    /**
     * 初始化控件组件
     *
     * @param host
     *            上下文对象
     * @param listView
     *            列表容器
     * @param data
     *            数据模型
     */
    public FeaturedBannerView(MarketActivity host, final AbsListView listView, AppListInfo data) {
        super(host, data);
        // Stored before buildViews, because updateLayoutSize reads the list's measured width.
        this.listView = listView;
        this.imageLoader2 = ImageLoader.getInstance(getHost());

        this.appManager = AppManager.getInstance(host);

        this.downloadManager = DownloadManager2.getInstance(host);

        // Order matters: imageRatio must be set before buildViews calls updateLayoutSize, and
        // setupColumns must run after buildViews because resetColumn writes into the column views.
        // readImageRatio dereferences the data, so data must be non-null here.
        readImageRatio(); // 读取图片比例
        buildViews(); // 创建布局
        setupColumns(); // 初始化列表
    }

    public FeaturedBannerView(MarketActivity host, final AbsListView listView, AppListInfo data,
            int index) {
        // Runs the full setup first, then stores the row position that handleAction passes to
        // setSrcPosition.
        this(host, listView, data);
        setIndex(index);
    }

    public int getCurrentKey() {
        return 0;
    }

    @Override
    public View getItemView() {
        return rootLayout;
    }

    /**
     * Returns 0 for any column, so each NavigationPath.appendPath call in handleAction passes 0
     * whatever argument it gives.
     */
    public int getColumnType(int col) {
        return 0;

    }

    /**
     * Returns the app at col, or null when there is no data, no app list, an empty list, or col at
     * or beyond the list size; applyState, handleAction and the image key lookups treat null as an
     * empty column.
     */
    public AppInfo getAppInfo(int col) {
        return getData() != null && ((AppListInfo) getData()).getApps() != null
                && ((AppListInfo) getData()).getApps().size() > 0
                && col < ((AppListInfo) getData()).getApps().size() ? (AppInfo) ((AppListInfo) getData())
                .getApps().get(col) : null;
    }

    /**
     * These two only toggle the flag; every view setter in this class pairs them around its
     * change.
     */
    public void beginUpdate() {
        updating = true;
    }

    public void endUpdate() {
        updating = false;
    }

    /**
     * 是否显示主标题和描述
     *
     * @param visible
     */
    public void setBannerVisible(boolean visible) {
        // Does nothing until the views are built. With the title shown, the close button uses
        // ic_detail_del and a right margin from banner_four_margin_top_bottom; with it hidden, it
        // uses banner_close and a margin of 0.
        if (titleLayout != null) {
            if (visible) {
                beginUpdate();
                titleLayout.setVisibility(View.VISIBLE);
                closeButton.setBackgroundDrawable(getHost().getThemeDrawable(
                        R.drawable.ic_detail_del));
                endUpdate();
            } else {
                beginUpdate();
                titleLayout.setVisibility(View.GONE);
                closeButton.setBackgroundDrawable(getHost().getThemeDrawable(
                        R.drawable.banner_close));
                endUpdate();
            }
            setCloseMargin(visible);
        }
    }

    /**
     * 更新关闭按钮的显示状态
     *
     * @param visible
     */
    private void setCloseVisible(boolean visible) {
        if (closeButton != null) {
            beginUpdate();
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            endUpdate();
        }
    }

    private void setCloseMargin(boolean visible) {

        // Edits the rightMargin on the button's existing RelativeLayout params object; skipped
        // while the button has no params.
        if (closeButton != null && closeButton.getLayoutParams() != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) closeButton
                    .getLayoutParams();
            if (visible) {
                param.rightMargin = getHost().getThemeDimensionPixel(
                        R.dimen.banner_four_margin_top_bottom);
            } else {
                param.rightMargin = 0;
            }
        }
    }

    /**
     * 设置banner图是否显示
     */

    public void setImageVisible(boolean visible) {
        if (imageLayout != null) {
            beginUpdate();
            imageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            endUpdate();
        }
    }

    /**
     * 设置头部主标题内容
     */
    public void setTitle4(String title) {
        if (titleText != null) {
            beginUpdate();
            titleText.setText(title);

            endUpdate();
        }
    }

    /**
     * 设置时间内容
     */
    public void setTime(String time) {
        if (timeText != null) {
            beginUpdate();
            timeText.setText(time);
            endUpdate();
        }
    }

    /**
     * 设置描述
     */
    public void setDesc(String desc) {
        if (descText != null) {
            descText.setText(desc);
        }
    }

    /**
     * 设置应用名称
     *
     * @param col
     *            第几列
     * @param name
     *            应用名称
     */
    public void setAppName(int col, String name) {
        // Out-of-range columns are ignored; indexes 0 to 3 always hold a view after buildViews.
        if (col >= 0 && col < appNameViews.length) {
            beginUpdate();
            appNameViews[col].setText(name);
            endUpdate();
        }
    }

    /**
     * 设置应用大小
     *
     * @param col
     *            第几列
     * @param size
     *            应用大小
     */
    public void setAppSize(int col, CharSequence size) {
        if (col >= 0 && col < appSizeViews.length) {
            beginUpdate();
            // The colour depends on whether the size text ends with RichTxtView.SEPARATOR_SHORT:
            // item_delta_text in that case, the normal size colour otherwise. The text is trimmed
            // before it is shown.
            if (size.toString().endsWith(RichTxtView.SEPARATOR_SHORT)) {
                appSizeViews[col].setTextColor(getHost().getThemeColor(
                        R.color.item_delta_text));
            } else {
                appSizeViews[col].setTextColor(getHost().getThemeColor(
                        R.color.list_expand_down_recommend_item_appsize));
            }
            appSizeViews[col].setText(size.toString().trim());
            endUpdate();
        }
    }

    public void setAppIcon(int col, Drawable icon, boolean animate) {
        // onShow passes null here for each column before it requests new images.
        if (col >= 0 && col < appIcons.length && appIcons[col] != null) {
            beginUpdate();
            appIcons[col].setIconDrawable(icon, animate);
            endUpdate();
        }
    }

    public void setAppColumnVisible(int col, boolean visible) {
        // Uses GONE, so a hidden column gives up its weighted share of the list width to the
        // visible ones.
        if (col >= 0 && col < appColumns.length && appColumns[col] != null) {
            beginUpdate();
            appColumns[col].setVisibility(visible ? View.VISIBLE : View.GONE);
            endUpdate();
        }
    }

    /**
     * 设置数据
     *
     * @param data
     *            数据模型
     */
    @Override
    public void setData(Object data) {
        // Non-AppListInfo values throw ClassCastException.
        bindData((AppListInfo) data);
    }

    public void bindData(AppListInfo data) {

        // super.setData must come first, because getAppInfo, readImageRatio and updateLayoutSize
        // all read the new data through getData.
        super.setData(data);
        // readImageRatio dereferences the data, hence the null guard.
        if (data != null) {
            readImageRatio(); // 读取图片比例
        }

        // Each column is reset inside a columnSetting bracket, so a column that is already
        // downloading (status 1) passes false as the bar's visibility flag while the new data is
        // bound. The flag is lowered straight after.
        columnSetting[0] = true;
        resetAction(0);
        applyState(0, null);
        columnSetting[0] = false;

        columnSetting[1] = true;
        resetAction(1);
        applyState(1, null);
        columnSetting[1] = false;

        columnSetting[2] = true;
        resetAction(2);
        applyState(2, null);
        columnSetting[2] = false;

        columnSetting[3] = true;
        resetAction(3);
        applyState(3, null);
        columnSetting[3] = false;

        // Banner type and app count may differ from the previous data, so the row and image sizes
        // are worked out again.
        updateLayoutSize("setData");
    }

    /**
     * 设置安装、下载等文字
     *
     * @param action
     *            第几列
     * @param text
     *            文字
     */
    private void setActionText(int action, String text) {
        // Sets and shows the text only when it is non-empty, but hides the progress bar for any
        // in-range column, so the button falls back to its text label.
        if (action >= 0 && action < actionTexts.length) {
            if (actionTexts[action] != null && !TextUtils.isEmpty(text)) {
                beginUpdate();
                actionTexts[action].setText(text);
                actionTexts[action].setVisibility(View.VISIBLE);
                endUpdate();
            }
            setActionVisible(action, false);
        }
    }

    /**
     * 设置进度条是否显示
     *
     * @param action
     *            第几列
     * @param visible
     *            是否显示
     */
    private void setActionVisible(int action, boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space in the action area.
        if (action >= 0 && action < actionButtons.length && actionButtons[action] != null) {
            beginUpdate();
            actionButtons[action].setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            endUpdate();
        }
    }

    /**
     * 设置进度条进度
     *
     * @param action
     *            第几列
     * @param progress
     *            进度值
     */
    public void setActionProgress(int action, float progress) {
        // A negative value only turns off progress drawing through setProgressShown(false) and
        // leaves visibility unchanged; zero or more sets the value and shows the bar.
        if (action >= 0 && action < actionButtons.length && actionButtons[action] != null) {
            if (progress >= 0) {
                beginUpdate();
                actionButtons[action].setProgress(progress);
                actionButtons[action].setVisibility(View.VISIBLE);
                endUpdate();
            } else {
                actionButtons[action].setProgressShown(false);
            }
        }
    }

    /**
     * 设置进度条状态并控制是否显示
     *
     * @param action
     *            第几列
     * @param state
     *            进度值
     * @param visible
     *            是否显示
     */
    public void setActionState(int action, int state, boolean visible) {
        // Touches the bar only when state is positive. applyStateDetail passes (int)(progress *
        // 100), so 0.42 gives 42, while 0 or below is skipped. The action text is hidden for any
        // in-range column, even when the bar is left alone.
        if (action >= 0 && action < actionButtons.length) {
            if (actionButtons[action] != null && state > 0) {
                beginUpdate();
                actionButtons[action].setProgress(state, visible);
                actionButtons[action].setVisibility(View.VISIBLE);
                endUpdate();
            }
            setInfoVisible(action, false);
        }
    }

    /**
     * INVISIBLE keeps the list's space; refresh uses this when there are fewer than four apps.
     */
    private void setListVisible(boolean visible) {
        beginUpdate();
        appListLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        endUpdate();
    }

    /**
     * Shows or hides only the text label; setActionState hides it so the progress bar stands
     * alone.
     */
    private void setInfoVisible(int col, boolean visible) {
        if (col >= 0 && col < actionTexts.length && actionTexts[col] != null) {
            beginUpdate();
            actionTexts[col].setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            endUpdate();
        }
    }

    private void setInfoEnabled(int col, boolean enabled) {
        if (col >= 0 && col < actionTexts.length && actionTexts[col] != null) {
            beginUpdate();
            actionTexts[col].setEnabled(enabled);
            endUpdate();
        }
    }

    /**
     * 设置按钮是否可以点击
     *
     * @param col
     *            第几列
     * @param enabled
     *            是否可点击
     */
    public void setActionEnabled(int col, boolean enabled) {
        // Enables the whole clickable action area; status 3 turns it off, so the button cannot be
        // clicked while the app installs.
        if (col >= 0 && col < actionLayouts.length && actionLayouts[col] != null) {
            beginUpdate();
            actionLayouts[col].setEnabled(enabled);
            endUpdate();
        }
    }

    /**
     * 重置进度条显示
     *
     * @param col
     *            第几列，取值范围为0-3
     */
    public void resetAction(int col) {

        // Turns off progress drawing and sets the bar to 0 without showing it; used on every bind
        // and before the retry label appears.
        if (col >= 0 && col < actionButtons.length && actionButtons[col] != null) {
            beginUpdate();
            actionButtons[col].setProgressShown(false);
            actionButtons[col].setProgress(0, false);
            endUpdate();
        }

    }

    private void setIcon(Drawable drawable, boolean animate) {
        if (bannerImage != null) {
            beginUpdate();
            bannerImage.setIconDrawable(drawable, animate);
            endUpdate();
        }
    }

    /**
     * Sets every column to status -1 and applies its current state, so the first
     * applyStateWithProgress for each column counts as a change and writes its label.
     */
    private void setupColumns() {
        resetColumn(0);
        resetColumn(1);
        resetColumn(2);
        resetColumn(3);
    }

    /**
     * 根据banner类型设置图片高度和容器宽度的比例值，其它类型使用默认值
     */

    private void readImageRatio() {
        // Types 0, 14 and 15 get the tall cover ratio; every other type uses the default. Requires
        // non-null data.
        switch (((AppListInfo) getData()).getBannerType()) {
            case 0:
            case 14:
            case 15:
                imageRatio = 0.37553647f;
                break;
            default:
                imageRatio = 0.20833333f;
                break;
        }
    }

    /**
     * 重置列信息
     *
     * @param col
     *            第几列
     */
    private void resetColumn(int col) {
        // -1 matches no status, so the following applyStateWithProgress sees a change and rewrites
        // the label.
        columnStates[col] = -1;
        columnSetting[col] = true;
        applyState(col, null);
        columnSetting[col] = false;
    }

    private void buildViews() {
        /**
         * root layout, include titles and banner layout
         */
        rootLayout = new FlaggedRelativeLayout(this, getHost());
        rootLayout.setBackgroundDrawable(DrawableUtils.newDrawable(getHost().getThemeDrawable(
                R.drawable.bg_list_banner)));

        /**
         * banner layout, include titles, image and app columns
         */

        bannerLayout2 = (RelativeLayout) inflate2(R.layout.banner_four_columns);

        rootLayout.addView(bannerLayout2);

        // 标题三行样式布局

        titleLayout = (LinearLayout) bannerLayout2.findViewById(R.id.layout_banner_title);
        titleText = (TextView) titleLayout.findViewById(R.id.txt_banner_title);
        timeText = (TextView) titleLayout.findViewById(R.id.txt_banner_time);
        descText = (TextView) titleLayout.findViewById(R.id.txt_banner_desc);

        // 图片显示控件
        imageLayout = (FrameLayout) bannerLayout2.findViewById(R.id.layout_bannner_img);
        bannerImage = new IconContainer(getHost());
        // Sizes the image before it is attached; needs imageRatio from readImageRatio and listView
        // already stored.
        updateLayoutSize("创建");

        imageLayout.addView(bannerImage);

        // 创建关闭按钮
        closeButton = new ImageView(getHost());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int top = getHost().getThemeDimensionPixel(R.dimen.banner_four_close_margin_top);
        int right = getHost().getThemeDimensionPixel(R.dimen.banner_close_padding_right);
        closeButton.setPadding(0, top, right, 0);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // Added after the inflated content and pinned top-right, so it is drawn over the title and
        // image, with padding from the theme.
        bannerLayout2.addView(closeButton, param);
        closeButton.setOnClickListener(new ItemDetailClickListener(this));

        // 创建应用列表和单个应用布局
        appListLayout = (LinearLayout) bannerLayout2.findViewById(R.id.layout_banner_applist);

        new Random();

        // Columns are built in order 0 to 3, matching the indexes of every per-column array.
        buildColumn(appListLayout, 0);

        buildColumn(appListLayout, 1);

        buildColumn(appListLayout, 2);

        buildColumn(appListLayout, 3);

    }

    public void refresh() {
        // Types 0, 14 and 15 show title, image and description, hide the close button, and show
        // the app list only with at least four apps. Type 8 shows title and description without
        // the image. Type 9 shows only the image, with the close button in its no-title style.
        // Other types change no visibility, but names and sizes are refreshed for every type.
        if (getData() != null) {
            switch (((AppListInfo) getData()).getBannerType()) {
                case 0:
                case 14:
                case 15:
                    setTitle4(((AppListInfo) getData()).getTitle());
                    setImageVisible(true);
                    setBannerVisible(true);
                    setCloseVisible(false);
                    // With fewer than four apps the list turns INVISIBLE, which matches the
                    // banner_four_no_app_height row that updateLayoutSize picks.
                    if (((AppListInfo) getData()).getApps().size() >= 4) {
                        setListVisible(true);
                    } else {
                        setListVisible(false);
                    }
                    setDesc(((AppListInfo) getData()).getSubtitle());
                    break;
                case 8:
                    setTitle4(((AppListInfo) getData()).getTitle());
                    setDesc(((AppListInfo) getData()).getSubtitle());

                    setBannerVisible(true);
                    setImageVisible(false);
                    setCloseVisible(true);
                    break;

                case 9:
                    setImageVisible(true);
                    setBannerVisible(false);
                    setCloseVisible(true);
                    break;
            }
            refreshAppStates();
        }
    }

    /**
     * Fills columns 0 to 3 from getAppAt; a column with no app is set GONE so the rest share the
     * row. Assumes data is set.
     */
    private void refreshAppStates() {
        for (int i = 0; i < 4; i++) {
            AppInfo info = ((AppListInfo) getData()).getAppAt(i);
            if (info != null) {
                setAppName(i, info.getAppName());
                setAppSize(i, AppManager.getSizeText(getHost(), info.getFileSize(),
                        info.getAid(), info.getPackageName()));
                setAppColumnVisible(i, true);
            } else {
                setAppColumnVisible(i, false);
            }
        }
    }

    private void updateLayoutSize(String when) {
        // Skips silently until data, views and list all exist. Example for a 1000 px list and type
        // 0: cHeight is 375, and the row is banner_four_has_img_height + 375 with four or more
        // apps, or banner_four_no_app_height + 375 otherwise. Type 8 uses a fixed height; types
        // not listed keep height 0.
        if (getData() != null && rootLayout != null && listView != null && bannerImage != null) {
            measuredWidth = listView.getMeasuredWidth();
            int cHeight = (int) (measuredWidth * imageRatio);
            int banHeight = 0;
            if (((AppListInfo) getData()).getBannerType() == 8) {
                banHeight = getHost().getThemeDimensionPixel(R.dimen.banner_four_height);
            } else if (((AppListInfo) getData()).getBannerType() == 9) {
                banHeight = getHost().getThemeDimensionPixel(R.dimen.banner_four_no_img_height)
                        + cHeight;
            } else if (((AppListInfo) getData()).getBannerType() == 0
                    || ((AppListInfo) getData()).getBannerType() == 14
                    || ((AppListInfo) getData()).getBannerType() == 15) {
                if (((AppListInfo) getData()).getApps().size() >= 4) {
                    // 有列表
                    int theBanHeight = getHost().getThemeDimensionPixel(
                            R.dimen.banner_four_has_img_height);
                    banHeight = cHeight + theBanHeight;
                } else {
                    // 无列表
                    int theBanHeight = getHost().getThemeDimensionPixel(
                            R.dimen.banner_four_no_app_height);
                    banHeight = cHeight + theBanHeight;
                }
            }
            ViewGroup.LayoutParams bannerParams = bannerImage.getLayoutParams();
            ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
            // Params are replaced only when missing or when the computed width or height differs;
            // otherwise both views keep their current params.
            if (bannerParams == null || rootParams == null || rootParams.height != banHeight
                    || rootParams.width != measuredWidth) {
                bannerParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        cHeight);
                bannerImage.setLayoutParams(bannerParams);

                // Types 8, 9 and 0 get AbsListView params as a direct list row; all other types,
                // including 14 and 15, get LinearLayout params.
                if (((AppListInfo) getData()).getBannerType() != 9
                        && ((AppListInfo) getData()).getBannerType() != 8
                        && ((AppListInfo) getData()).getBannerType() != 0) {
                    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(measuredWidth,
                            banHeight));
                } else {
                    rootLayout.setLayoutParams(new AbsListView.LayoutParams(measuredWidth,
                            banHeight));
                }
            }
        }
    }

    /**
     * 根据布局样式计算高度
     *
     * @param host
     * @return
     */
    public static int measureBannerHeight(BaseThemeActivity host, AbsListView list, int type) {
        // Estimates the row height without a view, always with the 0.20833333 ratio. For a 1000 px
        // list cHeight is 208, so type 9 gives banner_four_no_img_height + 208 and types 0, 14 and
        // 15 give banner_four_no_img_height + 416. Type 8 uses banner_four_height; unknown types
        // and a null host or list give 0.
        int height = 0;
        if (host != null && list != null) {
            float ratio = 0.20833333f;
            int cHeight = (int) (list.getMeasuredWidth() * ratio);
            int banHeight = 0;
            if (type == 8) {
                banHeight = host.getThemeDimensionPixel(R.dimen.banner_four_height);
            } else if (type == 9) {
                banHeight = host.getThemeDimensionPixel(R.dimen.banner_four_no_img_height)
                        + cHeight;
            } else if (type == 14 || type == 15 || type == 0) {
                int theBanHeight = host.getThemeDimensionPixel(R.dimen.banner_four_no_img_height);
                banHeight = theBanHeight + cHeight + cHeight;
            }
            height = banHeight;
        }
        return height;
    }

    @SuppressLint("NewApi")
    private void buildColumn(LinearLayout appListLayout, int col) {
        // Each column is a vertical stack: a clickable info block (icon, name, size) that opens
        // the app details, then an action area. In that area the text and the progress bar have
        // the same size and bottom-right alignment, so the bar, added second, covers the text.
        appColumns[col] = new LinearLayout(getHost());
        appColumns[col].setOrientation(LinearLayout.VERTICAL);
        LinearLayout appinfoLayout = new LinearLayout(getHost());
        appinfoLayout.setOrientation(LinearLayout.VERTICAL);
        appinfoLayout.setBackgroundDrawable(getHost().getResDrawable(R.drawable.icon_item_selector));
        appinfoLayout.setPadding(0, getHost().dip2px(3.0F), 0, 0);
        appinfoLayout.setOnClickListener(new AppDetailsClickListener2(this, col));
        appIcons[col] = createIcon(col);
        appinfoLayout.addView(appIcons[col]);
        appNameViews[col] = createNameText(col);
        appinfoLayout.addView(appNameViews[col]);
        appSizeViews[col] = createSizeText();
        appinfoLayout.addView(appSizeViews[col]);
        appColumns[col].addView(appinfoLayout);
        actionLayouts[col] = createActionLayout();
        actionTexts[col] = createActionText();
        actionLayouts[col].addView(actionTexts[col]);
        actionButtons[col] = createActionButton(col);
        actionLayouts[col].addView(actionButtons[col]);
        // The action area takes the click itself; onClick maps the view back to its column.
        actionLayouts[col].setOnClickListener(this);
        appColumns[col].addView(actionLayouts[col]);

        // Weight 1 spreads the spare list width evenly over the visible columns.
        appColumns[col].setLayoutParams(new LinearLayout.LayoutParams(getHost().getThemeDimensionPixel(
                R.dimen.banner_four_app_width), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        appListLayout.addView(appColumns[col]);

    }

    private IconView createIcon(int col) {
        IconView iconView = null;
        iconView = new IconView(getHost());
        // Starts with the default app icon until setDrawable delivers the real one; the view is a
        // square of banner_icon_side.
        iconView.setIconResource(R.drawable.ic_app_default);
        LinearLayout.LayoutParams param = null;

        int theSize = getHost().getThemeDimensionPixel(R.dimen.banner_icon_side);
        param = new LinearLayout.LayoutParams(theSize, theSize);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(param);
        return iconView;
    }

    /**
     * 创建应用名称【上】
     *
     * @return
     */
    private TextView createNameText(int col) {
        TextView nameText = new TextView(getHost());
        int size = getHost().getDimensionPixel(R.dimen.banner_app_txt_title);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        nameText.setTextColor(getHost().getThemeColor(R.color.item_title));
        nameText.setDuplicateParentStateEnabled(true);
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Every column except the last gets 4 dp of side padding.
        if (col != 3) {
            nameText.setPadding(getHost().dip2px(4.0F), 0, getHost().dip2px(4.0F), 0);
        }
        nameText.setLayoutParams(param);
        nameText.setGravity(Gravity.CENTER_HORIZONTAL);
        return nameText;
    }

    /**
     * 创建应用大小【中】
     *
     * @return
     */
    private TextView createSizeText() {
        TextView sizeText = new TextView(getHost());
        sizeText.setDuplicateParentStateEnabled(true);
        sizeText.setSingleLine();
        sizeText.setEllipsize(TextUtils.TruncateAt.END);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getThemeDimensionPixel(
                R.dimen.list_recommend_appsize_size));
        sizeText.setTextColor(getHost().getThemeColor(
                R.color.list_expand_down_recommend_item_appsize));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        param.bottomMargin = getHost().dip2px(1.0F);
        sizeText.setLayoutParams(param);
        sizeText.setGravity(Gravity.CENTER_HORIZONTAL);
        return sizeText;
    }

    private RelativeLayout createActionLayout() {
        RelativeLayout actionLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                getHost().getThemeDimensionPixel(R.dimen.list_option_width),
                getHost().getThemeDimensionPixel(R.dimen.banner_option_height));
        actionLayout.setLayoutParams(param);
        // The params object is already attached to the view, so this gravity still takes effect.
        param.gravity = Gravity.CENTER_HORIZONTAL;
        return actionLayout;
    }

    private DownloadProgressBar createActionButton(int col) {

        DownloadProgressBar actionButton = new DownloadProgressBar(getHost());
        actionButton.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.feautred_btn));
        resetAction(col);
        actionButton.setTextSize(getHost().getThemeDimensionPixel(
                R.dimen.half_row_list_progress_text_size));
        actionButton.setTextColor(getHost().getThemeColor(R.color.half_row_text));
        actionButton.setDuplicateParentStateEnabled(true);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                getHost().getThemeDimensionPixel(R.dimen.list_option_width),
                getHost().getThemeDimensionPixel(R.dimen.banner_option_height));
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        actionButton.setLayoutParams(param);
        return actionButton;
    }

    private TextView createActionText() {
        TextView actionText = new TextView(getContext());
        actionText.setGravity(Gravity.CENTER);
        actionText.setTextColor(getHost().getThemeColorStateList(R.color.featured_btn_txt));
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getDimensionPixel(
                R.dimen.list_item_info_text_size));
        // Duplicating the parent state lets the text and bar follow the pressed and enabled state
        // of their action area.
        actionText.setDuplicateParentStateEnabled(true);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                getHost().getThemeDimensionPixel(R.dimen.list_option_width),
                getHost().getThemeDimensionPixel(R.dimen.banner_option_height));
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        actionText.setLayoutParams(param);
        return actionText;
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the four action areas; any other view is ignored.
        if (v == actionLayouts[0]) {
            handleAction(0);
        } else if (v == actionLayouts[1]) {
            handleAction(1);
        } else if (v == actionLayouts[2]) {
            handleAction(2);
        } else if (v == actionLayouts[3]) {
            handleAction(3);
        }
    }

    private DownloadManager2 getDownloadManager() {
        return downloadManager;
    }

    private void handleAction(int col) {
        if (col >= 0 && col < columnStates.length) {
            AppInfo appInfo = getAppInfo(col);
            if (appInfo != null) {
                // Dispatches on the status stored by applyStateWithProgress. 0 and 5 start a
                // download after recording the row index as source position; 1 and 7 pause; 6
                // resumes; 2 calls updateDownloadAndNotify; 4 launches the installed package; 8
                // downloads again by id; 9 asks for a check. Statuses 3, 10 and -1 do nothing.
                int state = columnStates[col];
                final long aid = appInfo.getAid();
                switch (state) {
                    case 0: // 下载
                        NavigationPath.appendPath(getColumnType(1));
                        appInfo.setSrcPosition(getIndex());
                        getDownloadManager().downloadApp(getHost(), appInfo);
                        break;
                    case 1: // 下载中
                        getDownloadManager().pauseById(aid);
                        break;
                    case 2: // 安装
                        getDownloadManager().updateDownloadAndNotify(aid, false, false);
                        break;
                    case 4: // 打开
                        getHost().startActivityForBackupLauncher(appInfo.getPackageName(),
                                appInfo.getAid());
                        break;
                    case 5: // 更新
                        NavigationPath.appendPath(getColumnType(2));
                        appInfo.setSrcPosition(getIndex());
                        getDownloadManager().downloadApp(getHost(), appInfo);
                        break;
                    case 6: // 继续
                        getDownloadManager().resumeById(aid);
                        break;
                    case 7: // 等待
                        getDownloadManager().pauseById(aid);
                        break;
                    case 8: // 重试
                        NavigationPath.appendPath(getColumnType(3));
                        appInfo.setSrcPosition(getIndex());
                        getDownloadManager().downloadById(getHost(), aid);
                        break;
                    case 9: // 等待校验
                        getDownloadManager().checkById(aid);
                        break;
                }
            }
        }
    }

    @Override
    public void onRecycle() {
        // Works out each column's status again from the download manager and installed apps, then
        // reloads names, sizes and column visibility.
        applyState(0, null);
        applyState(1, null);
        applyState(2, null);
        applyState(3, null);
        refreshAppStates();
    }

    /**
     * Maps the download record and the installed version to a column status. A null downloadState means no
     * download record, so the status comes from the installed version code alone. Download states
     * that are not listed leave the column as it was.
     */
    public void applyState(int col, Integer downloadState) {
        AppInfo appInfo = getAppInfo(col);
        if (appInfo != null) {
            long aid = appInfo.getAid();
            String pkg = appInfo.getPackageName();
            int versionCode = appInfo.getVersionCode();
            // A state passed in skips the lookup; null asks the download manager, which may itself
            // return null for no record.
            if (downloadState == null) {
                downloadState = downloadManager.getDownloadState(aid);
            }
            Integer appVCode = appManager.getVersionCode(pkg);
            boolean installed = appVCode != null;
            // With no record: installed and older than the catalog version gives update (5);
            // installed and current gives open (4); a historical-version entry gives download (0)
            // in both cases; not installed gives download (0). Example: installed 10, catalog 12,
            // not historical gives 5.
            if (downloadState == null) {
                if (installed) {

                    if (appVCode < versionCode) {
                        // update
                        if (appInfo.isHistoricalVersion()) {
                            setStateInternal(col, 0, true);
                        } else {
                            setStateInternal(col, 5, true);
                        }

                    } else {
                        // open
                        if (appInfo.isHistoricalVersion()) {
                            setStateInternal(col, 0, true);
                        } else {
                            setStateInternal(col, 4, true);
                        }

                    }
                } else {
                    // download
                    setStateInternal(col, 0, true);
                }
            } else {
                // Records map as follows: 1 becomes 1 and 3 becomes 6, both with the current
                // progress; 2 becomes 7; 5 becomes 3 when isDownloadReady, else 2; 4 or 10 becomes
                // 8 unless the installed copy is current and not historical, which gives 4; 8
                // becomes 9; 9 becomes 10.
                if (downloadState == 1) {
                    applyStateWithProgress(col, 1,
                            downloadManager.getDownloadProgress(aid), true);
                } else if (downloadState == 3) {
                    applyStateWithProgress(col, 6,
                            downloadManager.getDownloadProgress(aid), true);
                } else if (downloadState == 2) {
                    setStateInternal(col, 7, true);
                } else if (downloadState == 5) {
                    if (downloadManager.isDownloadReady(aid)) {
                        setStateInternal(col, 3, true);
                    } else {
                        setStateInternal(col, 2, true);
                    }
                } else if (downloadState == 4 || downloadState == 10) {
                    if (installed) {
                        if (appVCode < versionCode) {
                            setStateInternal(col, 8, true);
                        } else {
                            if (appInfo.isHistoricalVersion()) {
                                setStateInternal(col, 8, true);
                            } else {
                                setStateInternal(col, 4, true);
                            }

                        }
                    } else {
                        setStateInternal(col, 8, true);
                    }
                } else if (downloadState == 8) {
                    setStateInternal(col, 9, true);
                } else if (downloadState == 9) {
                    setStateInternal(col, 10, true);

                }
            }
        }
    }

    /**
     * Applies a status with progress -1, meaning no progress value.
     */
    protected void setStateInternal(int col, int status, boolean enabled) {
        applyStateWithProgress(col, status, -1, enabled);
    }

    protected void applyStateWithProgress(int col, int status, float progress, boolean enabled) {
        // Counts as changed when the status differs or the theme name differs from the stored one,
        // including the first call while lastAccount is null; a change reapplies the button
        // colours from the theme.
        boolean changed = columnStates[col] != status
                || (lastAccount == null || !lastAccount.equals(appManager.getThemeName()));
        if (changed) {
            refreshColors();
        }
        // Status and theme name are stored before applyStateDetail runs; that method's default
        // case overwrites the status with -1.
        columnStates[col] = status;
        lastAccount = appManager.getThemeName();
        setActionEnabled(col, enabled);
        applyStateDetail(col, status, changed, progress);

    }

    private void applyStateDetail(int col, int status, boolean changed, float progress) {
        // The text is enabled again on every call before the switch; status 10 turns it off only
        // on the call where the status changes.
        setInfoEnabled(col, true);
        AppInfo appInfo = getAppInfo(col);
        if (appInfo != null) {
            switch (status) {
                case 0:
                    // Most labels are rewritten only when changed is true; statuses 1, 3 and 6 act
                    // on every call, since their progress or enabled state moves.
                    if (changed) {
                        setActionText(col, getResources2().getString(R.string.download));
                    }
                    break;
                case 1:
                    // Downloading: the bar shows the manager's download ratio, then setActionState
                    // gets the progress as a percent. The bar's visibility flag is true only
                    // outside a columnSetting bracket and when the previous status was not 8.
                    setActionProgress(col, DownloadManager2.getInstance(getHost()).getDownloadRatio(
                            appInfo.getAid()));
                    setActionState(col, (int) (progress * 100), !columnSetting[col]
                            && lastColumnStates[col] != 8);
                    break;
                case 2:
                    if (changed) {
                        setActionText(col, getResources2().getString(R.string.install));
                    }

                    break;
                case 3:
                    // Installing: the label is set and the action area disabled on every call,
                    // overriding the enabled flag just applied.
                    setActionText(col, getResources2().getString(R.string.installing));
                    setActionEnabled(col, false);
                    break;
                case 4:
                    if (changed) {
                        setActionText(col, getResources2().getString(R.string.open));
                    }
                    break;
                case 5:
                    if (changed) {
                        setActionText(col, getResources2().getString(R.string.update));
                    }
                    break;
                case 6:
                    // 进度条显示进度和“继续”
                    setActionProgress(col, DownloadManager2.getInstance(getHost()).getDownloadRatio(
                            appInfo.getAid()));

                    // These calls end with the resume text visible and the bar INVISIBLE, because
                    // setActionText runs last and hides the bar.
                    setActionState(col, (int) (progress * 100), false);
                    setActionText(col, getResources2().getString(R.string.resume));
                    break;
                case 7:
                    if (changed) {
                        setActionText(col, getResources2().getString(R.string.feature_waiting));
                    }
                    break;
                case 8:
                    if (changed) {
                        // Retry clears the old progress before showing its label.
                        resetAction(col);
                        setActionText(col, getResources2().getString(R.string.retry));
                    }
                    break;
                case 9:
                    if (changed) {
                        setActionText(col, getResources2().getString(R.string.wait_to_check));
                    }
                    break;
                case 10:
                    if (changed) {
                        setActionText(col, getResources2().getString(R.string.checking));
                        setInfoEnabled(col, false);
                    }
                    break;
                default:
                    // Undefined status: the column is marked -1 and lastColumnStates keeps its old
                    // value.
                    columnStates[col] = -1;
                    Logger.e("Undefined state " + status);
                    return;
            }
            lastColumnStates[col] = status;
        }

    }

    /**
     * Reapplies the theme's button background and text colours to both the text and the bar of all
     * four columns; called whenever a column's status or the theme changes.
     */
    protected void refreshColors() {
        for (int i = 0; i < actionTexts.length; i++) {
            if (actionTexts[i] != null) {
                actionTexts[i].setBackgroundDrawable(getHost().getThemeDrawable(
                        R.drawable.feautred_btn));
                actionTexts[i].setTextColor(getHost().getThemeColorStateList(
                        R.color.featured_btn_txt));
            }
            if (actionButtons[i] != null) {
                actionButtons[i].setBackgroundDrawable(getHost().getThemeDrawable(
                        R.drawable.feautred_btn));
                actionButtons[i].setTextColor(getHost().getThemeColorStateList(
                        R.color.featured_btn_txt));
            }
        }
    }

    /**
     * An app column's image key is its icon URL; null when the column has no app.
     */
    private Object getAppKey(int col) {
        AppInfo appInfo = getAppInfo(col);
        return appInfo != null ? appInfo.getIconUrl2() : null;
    }

    /**
     * The cover key; requires data to be set.
     */
    private Object getBannerKey() {
        return ((AppListInfo) getData()).getCover();
    }

    @Override
    public Drawable loadDrawable(Object key) {
        // Synchronous cache lookup for the loader: primary cache first, then tertiary. When
        // canShowIcon is false nothing is returned for any key, the cover included. A primary hit
        // flags the first column whose key matches; a tertiary hit on the cover key flags the
        // cover. setDrawable then shows these without animation.
        Drawable drawable = null;
        if (key != null && canShowIcon()) {
            drawable = DrawableCache.getFromPrimary(key);
            if (drawable == null) {
                drawable = DrawableCache.getFromTertiary(key);
                if ((drawable != null) && key.equals(getBannerKey()) && !mainImageLoaded) {
                    mainImageLoaded = true;
                }
            } else {
                if (key.equals(getAppKey(0)) && !iconLoaded2[0]) {
                    iconLoaded2[0] = true;
                } else if (key.equals(getAppKey(1)) && !iconLoaded2[1]) {
                    iconLoaded2[1] = true;
                } else if (key.equals(getAppKey(2)) && !iconLoaded2[2]) {
                    iconLoaded2[2] = true;
                } else if (key.equals(getAppKey(3)) && !iconLoaded2[3]) {
                    iconLoaded2[3] = true;
                }
            }
        }
        return drawable;
    }

    @Override
    public Drawable getPlaceholder(Object key) {
        Drawable cachedDrawable = null;
        if (key != null) {
            // The placeholder cache is keyed by the key's hash code as text, and the key itself is
            // cast to String as the download address, so a non-String key throws
            // ClassCastException.
            String uid = String.valueOf(key.hashCode());
            cachedDrawable = ImageLoader.getCachedIcon(getHost(), uid, false);
            if (cachedDrawable == null) {
                cachedDrawable = ImageLoader.downloadIcon(getHost(), uid, (String) key, false);
            }
        }
        return cachedDrawable;
    }

    @Override
    public boolean shouldLoad(Object key) {
        // Icon keys load only when canShowIcon allows; the cover key always loads; null or unknown
        // keys never load.
        boolean shouldLoad = false;
        if (key != null) {
            if (key.equals(getAppKey(0)) || key.equals(getAppKey(1)) || key.equals(getAppKey(2))
                    || key.equals(getAppKey(3))) {
                shouldLoad = canShowIcon();
            } else if (key.equals(getBannerKey())) {
                shouldLoad = true;
            }
        }

        return shouldLoad;
    }

    /**
     * 显示图片
     */
    @Override
    public void setDrawable(Object key, Drawable drawable) {

        // Icons go into the primary cache and queue, the cover into the tertiary ones, and are
        // then shown. A flag left by loadDrawable means a cache hit: the image is shown without
        // animation and the flag cleared. Otherwise it is shown animated.
        if (key != null) {
            if (key.equals(getAppKey(0))) {
                DrawableCache.putInPrimary(key, drawable);
                DrawableCache.addToPrimaryQueue(drawable);
                if (iconLoaded2[0]) {
                    setAppIcon(0, drawable, false);
                    iconLoaded2[0] = false;
                } else {
                    setAppIcon(0, drawable, true);
                }
            } else if (key.equals(getAppKey(1))) {
                DrawableCache.putInPrimary(key, drawable);
                DrawableCache.addToPrimaryQueue(drawable);
                if (iconLoaded2[1]) {
                    setAppIcon(1, drawable, false);
                    iconLoaded2[1] = false;
                } else {
                    setAppIcon(1, drawable, true);
                }
            } else if (key.equals(getAppKey(2))) {
                DrawableCache.putInPrimary(key, drawable);
                DrawableCache.addToPrimaryQueue(drawable);
                if (iconLoaded2[2]) {
                    setAppIcon(2, drawable, false);
                    iconLoaded2[2] = false;
                } else {
                    setAppIcon(2, drawable, true);
                }
            } else if (key.equals(getAppKey(3))) {
                DrawableCache.putInPrimary(key, drawable);
                DrawableCache.addToPrimaryQueue(drawable);
                if (iconLoaded2[3]) {
                    setAppIcon(3, drawable, false);
                    iconLoaded2[3] = false;
                } else {
                    setAppIcon(3, drawable, true);
                }
            } else if (key.equals(getBannerKey())) {
                DrawableCache.putInTertiary(key, drawable);
                DrawableCache.addToTertiaryQueue(drawable);
                if (mainImageLoaded) {
                    setIcon(drawable, false);
                    mainImageLoaded = false;
                } else {
                    setIcon(drawable, true);
                }
            }
        }
    }

    /**
     * 重置图片显示，重新设置图片key并根据key加载图片
     */
    @Override
    public void onShow() {
        // 第一步:释放上次的key
        imageLoader2.cancelLoad(columnKeys[0], this);
        // Cancels with the keys stored by the previous onShow, not with the current data, so a
        // recycled row stops the requests for its old apps.
        imageLoader2.cancelLoad(columnKeys[1], this);
        imageLoader2.cancelLoad(columnKeys[2], this);
        imageLoader2.cancelLoad(columnKeys[3], this);
        imageLoader2.cancelLoad(artworkKey, this);

        // 第二步:重置view的drawable

        setAppIcon(0, null, false);
        // Images are cleared before new ones load, so a recycled row shows no stale icon or cover.
        setAppIcon(1, null, false);
        setAppIcon(2, null, false);
        setAppIcon(3, null, false);
        setIcon(null, false);

        // 第三步:重置已加载状态
        iconLoaded2[0] = false;
        iconLoaded2[1] = false;
        iconLoaded2[2] = false;
        iconLoaded2[3] = false;
        mainImageLoaded = false;

        // 第四步 :设置key，key为图片集下载和缓存唯一key

        columnKeys[0] = getAppKey(0);
        // Each key is stored before loadInto, so that onHide and the next onShow cancel the same
        // requests; a column with no app stores and passes a null key.
        imageLoader2.loadInto(columnKeys[0], this);
        columnKeys[1] = getAppKey(1);
        imageLoader2.loadInto(columnKeys[1], this);
        columnKeys[2] = getAppKey(2);
        imageLoader2.loadInto(columnKeys[2], this);
        columnKeys[3] = getAppKey(3);
        imageLoader2.loadInto(columnKeys[3], this);
        artworkKey = getBannerKey();
        imageLoader2.loadInto(artworkKey, this);
    }

    @Override
    public void onHide() {
        // Clears the cache-hit flags and cancels all five requests; the stored keys stay for the
        // next onShow to cancel again.
        iconLoaded2[0] = false;
        iconLoaded2[1] = false;
        iconLoaded2[2] = false;
        iconLoaded2[3] = false;
        mainImageLoaded = false;
        imageLoader2.cancelLoad(columnKeys[0], this);
        imageLoader2.cancelLoad(columnKeys[1], this);
        imageLoader2.cancelLoad(columnKeys[2], this);
        imageLoader2.cancelLoad(columnKeys[3], this);
        imageLoader2.cancelLoad(artworkKey, this);
    }

    @Override
    protected boolean canShowIcon() {
        // Image loading follows the user's load-pictures setting.
        return AppSettings.getInstance(getHost()).isLoadPicAllowed();
    }

}
