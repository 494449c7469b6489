/*
 * Renders one download task as a list row whose labels, progress bar, main operation button and
 * expandable option menu follow the task's download state. refresh/applyState ask the download
 * helper for the raw state of the task, map it to a display state, and pass that to updateState,
 * which decides whether a full redraw is needed. applyDownloadState then runs the branch for that
 * display state, with install and open handled by their own helpers. The fields state,
 * needsRefresh and cachedSource carry information between calls and decide which steps repeat on
 * each tick. Clicks on the operation view and on the three option entries go to the listeners
 * registered on this item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List item of a download task: title, size and speed info, progress bar and an expandable
 * option menu.
 */
public class DownloadItemView extends AppItemBase implements View.OnClickListener, ImageLoadCallback {
    /**
     * Compared in updateState with the current theme name to force a full redraw. It is written
     * only in the constructor and in recycleRecommend, so every update between a theme switch and
     * the next recycleRecommend counts as forced.
     */
    public String cachedSource;        //  theme name the item was last drawn with
    private RelativeLayout deleteLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout detailsLayout;
    /**
     * Last display state passed to updateState. It is -1 before the first update and again after
     * an undefined state, so the next update always counts as a change.
     */
    protected int state;
    /**
     * Set to true whenever the row is bound or a non-downloading state is drawn. The downloading
     * branch reads it to choose the second argument of setProgressItem and then clears it, so only
     * the first downloading update after such a change passes false.
     */
    protected boolean needsRefresh;
    /**
     * Returned by getMarqueeViews. Holds the title view, or nothing if the layout has no title.
     */
    private TextView[] titleViews;
    private TextView titleView5;
    private TextView leftInfoView;
    TextView rightInfoView;
    private TextView bottomInfoView2;
    private RichTxtView richInfoView2;
    private DownloadProgressBar progressBar;
    /**
     * Filled by createExpandView in the order delete, cancel, details. onItemChanged and
     * onItemRemoved index into it with 0, 1 and 2.
     */
    private List optionViews;
    private OptionClickListener optionClickListener;
    private ItemClickListener itemClickListener;
    private TextView deleteView;
    private TextView cancelView;
    private TextView detailsView;
    /**
     * Shared helper that reports the raw state, progress and readiness of a task. Each query is
     * keyed by data.getBytesDownloaded().
     */
    DownloadManager2 downloadHelper;

    /**
     * Routes the base-class data setter through bind so that every rebinding also resets
     * needsRefresh and redraws. Data that is not a DownloadInfo fails the cast.
     */
    @Override
    public void setData(Object data) {
        bind((DownloadInfo) data);
    }

    /**
     * Sets state to -1 through init and then draws the row once, using the state the helper
     * currently reports.
     */
    public DownloadItemView(MarketActivity host, ItemListAdapter adapter, DownloadInfo data) {
        super(host, adapter, data);
        downloadHelper = DownloadManager2.getInstance(host);
        cachedSource = AppManager.getInstance(host).getThemeName();
        init();
    }

    /**
     * Returns the display state, not the raw helper state. For example, a raw state of 3 is shown
     * as 6.
     */
    public int getState() {
        return state;
    }

    /**
     * Stores the data, marks the progress as needing a refresh, lets the base class update its
     * shared content, and then recomputes the state-dependent views through refresh.
     */
    public void bind(DownloadInfo data) {
        super.setData(data);
        this.needsRefresh = true;
        refreshContent();
        refresh();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOptionClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    /**
     * This setter and the ones below it do nothing while the view they target is null. They wrap
     * each change in the base class's suppressLayout/resumeLayout pair.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView5 != null) {
            suppressLayout();
            titleView5.setText(title);
            resumeLayout();
        }
    }

    public void setLeftInfo(CharSequence info) {
        if (leftInfoView != null) {
            suppressLayout();
            leftInfoView.setText(info);
            resumeLayout();
        }
    }

    public void setRightInfo(CharSequence info) {
        if (rightInfoView != null) {
            suppressLayout();
            rightInfoView.setText(info);
            resumeLayout();
        }
    }

    /**
     * Chooses between the rich view and the plain bottom view from the ending of the text. Exactly
     * one of the two is left visible with content, and the other is emptied and set to GONE.
     */
    @Override
    public void setBottomInfo(CharSequence info) {

        // Both views are used in every branch, so nothing is changed unless both were found in the
        // layout.
        if (bottomInfoView2 == null || richInfoView2 == null) {
            return;
        }
        suppressLayout();
        // The long separator is tested first, so a text that ends with both separators takes the
        // rich branch. In the two separator branches the text is trimmed before it reaches the
        // rich view, and both use the themed delta color.
        if (info.toString().endsWith(RichTxtView.SEPARATOR_LONG)) {
            richInfoView2.setDeltaColor(getHost().getThemeColor(R.color.item_delta_text));
            richInfoView2.setMode(RichTxtView.MODE_RICH);
            richInfoView2.setText(info.toString().trim());
            richInfoView2.setVisibility(View.VISIBLE);
            richInfoView2.requestLayout();
            bottomInfoView2.setText("");
            bottomInfoView2.setVisibility(View.GONE);
        } else if (info.toString().endsWith(RichTxtView.SEPARATOR_SHORT)) {
            richInfoView2.setDeltaColor(getHost().getThemeColor(R.color.item_delta_text));
            richInfoView2.setMode(RichTxtView.MODE_TEXT);
            richInfoView2.setText(info.toString().trim());
            richInfoView2.setVisibility(View.VISIBLE);
            richInfoView2.requestLayout();
            bottomInfoView2.setText("");
            bottomInfoView2.setVisibility(View.GONE);
        } else {
            // Text without a separator goes unchanged to the plain view. The rich view is reset to
            // text mode, so a later separator-less call does not inherit rich mode.
            richInfoView2.setMode(RichTxtView.MODE_TEXT);
            richInfoView2.setText("");
            richInfoView2.setVisibility(View.GONE);
            richInfoView2.requestLayout();
            bottomInfoView2.setText(info);
            bottomInfoView2.setVisibility(View.VISIBLE);
        }
        resumeLayout();
    }

    /**
     * Sets both bottom views to the same visibility. A following setBottomInfo call then hides
     * whichever one does not fit the text, as the install and open states do.
     */
    public void setBottomInfoVisible2(boolean visible) {
        if (richInfoView2 != null) {
            suppressLayout();
            richInfoView2.setVisibility(visible ? View.VISIBLE : View.GONE);
            bottomInfoView2.setVisibility(visible ? View.VISIBLE : View.GONE);
            resumeLayout();
        }
    }

    public void setLeftInfoVisible(boolean visible) {
        if (leftInfoView != null) {
            suppressLayout();
            leftInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            resumeLayout();
        }
    }

    @Override
    public void setCenterRightVisible(boolean visible) {
        if (rightInfoView != null) {
            suppressLayout();
            rightInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            resumeLayout();
        }
    }

    /**
     * Clamps downward moves. If the requested index is below the bar's current progress, the
     * enabled flag is forced to false before it is passed on.
     */
    public void setProgressItem(int index, boolean enabled) {
        suppressLayout();
        if (progressBar != null) {
            // Example: the bar is at 40 and index 30 arrives, so setProgress(30, false) is called
            // whatever the caller passed.
            if (index < progressBar.getProgress()) {
                enabled = false;
            }
            progressBar.setProgress(index, enabled);
        }
        resumeLayout();
    }

    /**
     * Expects the helper's download ratio. A positive value activates the bar, makes it visible,
     * and reapplies the blue fill, gray track and downloading color. Zero or a negative value only
     * deactivates the bar and leaves its visibility and resources as they are.
     */
    public void setProgress(float value) {
        if (progressBar != null) {
            if (value > 0.0F) {
                suppressLayout();
                progressBar.setActive(true);
                progressBar.setProgress(value);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setFillResource(R.drawable.bg_progress_blue);
                progressBar.setTrackResource(R.drawable.bg_progress_gray);
                progressBar.setProgressColor(getHost().getThemeColor(R.color.txt_op_downloading));
                resumeLayout();
            } else {
                suppressLayout();
                progressBar.setActive(false);
                resumeLayout();
            }
        }
    }

    /**
     * Requests a layout of the whole item only when visibility actually flips. Repeated calls with
     * the same value cost just the setVisibility call.
     */
    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            boolean oldVisible = progressBar.getVisibility() == View.VISIBLE;
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (oldVisible != visible) {
                getItemView().requestLayout();
            }
        }
    }

    public void setLeftInfoColor(int value) {
        if (leftInfoView != null) {
            leftInfoView.setTextColor(value);
        }
    }

    public void setRightInfoColor(int value) {
        if (rightInfoView != null) {
            rightInfoView.setTextColor(value);
        }
    }

    /**
     * Shows or hides option entry number area, where 0 is delete, 1 is cancel and 2 is details,
     * following createExpandView's order.
     */
    @Override
    public void onItemChanged(int area, boolean enabled) {
        if (optionViews != null) {
            View view = (View) optionViews.get(area);
            if (view != null) {
                view.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Enables or disables both the option layout and its first child, so the entry's look and its
     * click handling change together. The change is applied only when the entry is a
     * RelativeLayout that has a child.
     */
    @Override
    public void onItemRemoved(int area, boolean enabled) {
        if (optionViews != null) {
            View view = (View) optionViews.get(area);
            if (view != null && view instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) view;
                View child = rl.getChildAt(0);
                if (child != null) {
                    child.setEnabled(enabled);
                    view.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Uses detailsLayout directly, so createExpandView must have run first.
     */
    public void setDetailsVisible(boolean visible) {
        if (visible) {
            detailsLayout.setVisibility(View.VISIBLE);
        } else {
            detailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes -1 as the progress. Only the downloading branch reads that argument, and applyState
     * supplies a real value for it.
     */
    protected void showState(int value, boolean enabled) {
        updateState(value, -1.0F, enabled);
    }

    /**
     * Records the new state before applying it, so a callback fired during the redraw already sees
     * the new value. setOpEnabled runs before any branch sets labels.
     */
    protected void updateState(int value, float progress, boolean enabled) {
        String cachedSrc = AppManager.getInstance(getHost()).getThemeName();
        // Example: the last state is 6 and 6 arrives with an unchanged theme, so forceRefresh is
        // false and only progress, colors and labels are refreshed. If 7 arrives instead, the menu
        // and visibility steps run again.
        boolean forceRefresh = this.state != value || !cachedSrc.equals(cachedSource);
        this.state = value;
        setOpEnabled(enabled);
        applyDownloadState(value, forceRefresh, progress, enabled);
    }

    /**
     * Reapplies every theme-dependent resource: op colors, the progress drawable and the three
     * option icons. It then stores the current theme name, so updateState stops forcing redraws
     * because of the theme.
     */
    @Override
    public void recycleRecommend() {
        super.updateOpColors();
        if (progressBar != null) {
            progressBar.setProgressResource(R.drawable.bg_progress_blue, true);
        }
        if (deleteView != null) {
            Drawable drawable = getHost().getThemeDrawable(R.drawable.ic_del);
            drawable.setBounds(deleteView.getLeft(), deleteView.getTop(), deleteView.getRight(),
                    deleteView.getBottom());
            deleteView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        if (cancelView != null) {
            Drawable drawable = getHost().getThemeDrawable(R.drawable.ic_cancel);
            drawable.setBounds(cancelView.getLeft(), cancelView.getTop(), cancelView.getRight(),
                    cancelView.getBottom());
            cancelView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        if (detailsView != null) {
            Drawable drawable = getHost().getThemeDrawable(R.drawable.ic_detail);
            drawable.setBounds(detailsView.getLeft(), detailsView.getTop(), detailsView.getRight(),
                    detailsView.getBottom());
            detailsView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
        }
        cachedSource = AppManager.getInstance(getHost()).getThemeName();
    }

    /**
     * Called from the constructor. The -1 state makes the first updateState count as a change, and
     * needsRefresh makes the first progress update pass false.
     */
    private void init() {
        this.state = -1;
        this.needsRefresh = true;
        refresh();
    }

    public void refresh() {
        applyState(null);
    }

    /**
     * Maps a raw helper state to a display state and applies it. A null argument means the state
     * is asked from the helper first.
     */
    public void applyState(Integer state) {
        DownloadInfo data = (DownloadInfo) getData();
        if (data == null) {
            return;
        }
        // This value is the key for every helper query in this class.
        long packageId = data.getBytesDownloaded();
        if (state == null) {
            state = downloadHelper.getDownloadState(packageId);
        }
        // With no state known, only a thread count of 3 shows the open state (11). Otherwise the
        // row is left as it is.
        if (state == null) {
            if (data.getThreadCount() == 3) {
                showState(11, true);
            }
        } else if (state == 1) {
            float progress = downloadHelper.getDownloadProgress(packageId);
            updateState(1, progress, true);
        } else if (state == 3) {
            showState(6, true);
        } else if (state == 2) {
            showState(7, true);
        } else if (state == 5) {
            // A raw state of 5 becomes display state 3 (installing) when the helper reports the
            // task ready, and display state 2 (install) otherwise.
            if (downloadHelper.isDownloadReady(packageId)) {
                showState(3, true);
            } else {
                showState(2, true);
            }
        } else if (state == 4) {
            showState(8, true);
        } else if (state == 8) {
            showState(9, true);
        } else if (state == 9) {
            showState(10, true);
        } else if (state == 10) {
            showState(12, true);
        } else if (state == 6) {
            showState(11, true);
        } else {
            // Any other raw state is logged and leaves the row unchanged.
            Logger.d("DownloadState " + state + " is not supposed to be displayed.");
        }
    }

    /**
     * Updates the item's views for the given display state.
     */
    protected void applyDownloadState(int state, boolean forceRefresh, float progress,
                                      boolean enabled) {
        // Every branch uses data without a null check. applyState returns early when data is null,
        // so calls that come through it always have data.
        DownloadInfo data = (DownloadInfo) getData();
        switch (state) {
            // Downloading branch. Progress and labels update on every call, while the pause
            // button, the menu and the rescheduling of the refresh task run only when forceRefresh
            // is set.
            case 1: {
                float ratio = DownloadManager2.getInstance(getHost()).getDownloadRatio(
                        data.getBytesDownloaded());
                setProgress(ratio);
                // The progress argument is a fraction, scaled to an index from 0 to 100. For
                // example, 0.37 gives 37.
                setProgressItem((int) (progress * 100.0F), !needsRefresh);
                // Cleared after use, so the next tick in this state passes true to
                // setProgressItem.
                needsRefresh = false;

                if (forceRefresh) {
                    showOpPending();
                    setOpProgressValue(R.drawable.ic_pause);
                    setOpText(getHost().getString(R.string.pause));
                    // Menu layout for downloading: cancel (1) is shown and enabled as requested,
                    // and delete (0) is hidden.
                    onItemChanged(1, true);
                    onItemRemoved(1, enabled);
                    onItemChanged(0, false);
                    setBottomInfoVisible2(false);
                    setLeftInfoVisible(true);
                    setCenterRightVisible(true);
                    setProgressVisible(true);

                    // 调度更新下载速度的任务
                    scheduleProgressRefresh();
                }

                setOpTextColor(getHost().getThemeColor(R.color.txt_op_downloading));
                setRightInfoColor(getHost().getThemeColor(R.color.item_content));
                setRightInfo(data.getSpeedText());

                // Example: with a file size of 10,000,000 bytes and progress 0.25, currentSize is
                // 2,500,000, and the label is that size formatted, then "/", then the formatted
                // total.
                String totalSizeStr = SizeFormatter.format(data.getFileSize());
                float currentProgress = downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded());
                int currentSize = (int) (data.getFileSize() * currentProgress);
                setLeftInfo(SizeFormatter.format(currentSize, true) + "/" + totalSizeStr);
                setLeftInfoColor(getHost().getColor(R.color.item_content));
                break;
            }

            // Install state, delegated so that it shares its layout with the open state.
            case 2:
                applyInstallState(forceRefresh, enabled, data);
                break;

            // Installing state. The progress item is fixed at 100, and both sides of the size
            // label show the total.
            case 3: {
                showOpPending();
                setProgress(DownloadManager2.getInstance(getHost()).getDownloadRatio(
                        data.getBytesDownloaded()));
                // needsRefresh is still read before this branch sets it to true, so the full bar
                // is passed as not enabled right after a fresh bind.
                setProgressItem(100, !needsRefresh);
                if (forceRefresh) {
                    setOpProgressValue(R.drawable.ic_validating);
                    setOpText(getHost().getString(R.string.please_wait));
                    onItemChanged(0, true);
                    onItemRemoved(0, false);
                    onItemChanged(1, false);
                    setBottomInfoVisible2(false);
                    setLeftInfoVisible(true);
                    setCenterRightVisible(true);
                    setProgressVisible(true);
                    needsRefresh = true;
                }
                setOpTextColor(getHost().getThemeColor(R.color.txt_op_installing));
                setRightInfoColor(getHost().getThemeColor(R.color.item_content));
                setRightInfo(getHost().getString(R.string.installing));
                String totalSizeStr = SizeFormatter.format(data.getFileSize());
                setLeftInfo(totalSizeStr + "/" + totalSizeStr);
                setLeftInfoColor(getHost().getColor(R.color.item_content));
                break;
            }

            // Paused state. The resume button is shown, cancel (1) is visible, and delete (0) is
            // hidden and takes the enabled flag.
            case 6: {
                showOpPending();
                setProgress(DownloadManager2.getInstance(getHost()).getDownloadRatio(
                        data.getBytesDownloaded()));
                setProgressItem((int) (downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded()) * 100.0F), false);
                if (forceRefresh) {
                    setOpProgressValue(R.drawable.ic_start);
                    setOpText(getHost().getString(R.string.resume));
                    onItemChanged(0, false);
                    onItemRemoved(0, enabled);
                    onItemChanged(1, true);
                    setProgressVisible(true);
                    setBottomInfoVisible2(false);
                    setLeftInfoVisible(true);
                    setCenterRightVisible(true);
                    needsRefresh = true;
                }

                setOpTextColor(getHost().getThemeColor(R.color.txt_op_resume));

                // 查看任务是否是挂起状态
                if (AppPrefs.getInstance(getHost()).isTaskSuspended(data.getBytesDownloaded())) {
                    setRightInfo("");
                    setLeftInfo(getHost().getString(R.string.suspended_task_txt));
                    setLeftInfoColor(getHost().getColor(R.color.item_content));
                    break;
                } else {
                    setRightInfo(getHost().getString(R.string.download_paused));
                    setRightInfoColor(getHost().getThemeColor(R.color.item_content));
                    // A speed limit of 9 replaces the size label with the no-space text in its own
                    // color and skips the size computation.
                    if (data.getSpeedLimit() == 9) {
                        setLeftInfo(getHost().getString(R.string.no_space));
                        setLeftInfoColor(getHost().getColor(R.color.list_no_space));
                        break;
                    }
                    String totalSizeStr = SizeFormatter.format(data.getFileSize());
                    float currentProgress = downloadHelper.getDownloadProgress(data
                            .getBytesDownloaded());
                    int currentSize = (int) (data.getFileSize() * currentProgress);
                    setLeftInfo(SizeFormatter.format(currentSize, true) + "/" + totalSizeStr);
                    setLeftInfoColor(getHost().getColor(R.color.item_content));
                    break;
                }
            }

            // Waiting state. Unlike the others, it sets up the disabled button before updating the
            // progress, and it uses showOpDisabled instead of showOpPending.
            case 7: {
                if (forceRefresh) {
                    setOpProgressValue(R.drawable.ic_pause_arc_bg);
                    showOpDisabled();
                    setOpText(getHost().getString(R.string.pause));
                    setRightInfo(getHost().getString(R.string.waiting));
                    onItemChanged(0, false);
                    onItemRemoved(0, true);
                    onItemChanged(1, true);
                    setBottomInfoVisible2(false);
                    setLeftInfoVisible(true);
                    setCenterRightVisible(true);
                    needsRefresh = true;
                    setProgressVisible(true);
                }

                setProgress(DownloadManager2.getInstance(getHost()).getDownloadRatio(
                        data.getBytesDownloaded()));
                setProgressItem((int) (downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded()) * 100.0F), false);

                setOpTextColor(getHost().getThemeColor(R.color.txt_op_wait));

                setRightInfoColor(getHost().getThemeColor(R.color.item_content));

                String totalSizeStr = SizeFormatter.format(data.getFileSize());
                float currentProgress = downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded());
                int currentSize = (int) (data.getFileSize() * currentProgress);
                setLeftInfo(SizeFormatter.format(currentSize, true) + "/" + totalSizeStr);
                setLeftInfoColor(getHost().getColor(R.color.item_content));
                break;
            }

            // Failed state. The retry button is shown, the right label is cleared, and the left
            // label shows the themed failure text in the failure color.
            case 8:
                showOpPending();
                setProgress(DownloadManager2.getInstance(getHost()).getDownloadRatio(
                        data.getBytesDownloaded()));
                setProgressItem((int) (downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded()) * 100.0F), false);
                if (forceRefresh) {
                    setOpProgressValue(R.drawable.ic_down);
                    setOpText(getHost().getString(R.string.retry));
                    onItemChanged(0, false);
                    onItemRemoved(0, enabled);
                    onItemChanged(1, true);
                    setBottomInfoVisible2(false);
                    setLeftInfoVisible(true);
                    setCenterRightVisible(true);
                    setProgressVisible(true);
                    needsRefresh = true;
                }
                setOpTextColor(getHost().getThemeColor(R.color.txt_op_retry));
                setRightInfo("");
                setLeftInfoColor(getHost().getThemeColor(R.color.manage_download_fail));
                setLeftInfo(getHost().getThemeString(R.string.download_failed));
                break;

            // Wait-to-check state. When redrawn, the right info is hidden, and needsRefresh is
            // left as it is.
            case 9: {
                showOpPending();
                setProgress(downloadHelper.getDownloadRatio(data.getBytesDownloaded()));
                setProgressItem((int) (downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded()) * 100.0F), false);
                if (forceRefresh) {
                    setOpProgressValue(R.drawable.ic_start);
                    setOpText(getHost().getString(R.string.wait_to_check));
                    onItemChanged(0, true);
                    onItemRemoved(0, enabled);
                    onItemChanged(1, false);
                    setProgressVisible(true);
                    setBottomInfoVisible2(false);
                    setLeftInfoVisible(true);
                    setCenterRightVisible(false);
                }
                setOpTextColor(getHost().getThemeColor(R.color.txt_op_resume));
                setRightInfoColor(getHost().getThemeColor(R.color.item_content));
                String totalSizeStr = SizeFormatter.format(data.getFileSize());
                float currentProgress = downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded());
                int currentSize = (int) (data.getFileSize() * currentProgress);
                setLeftInfo(SizeFormatter.format(currentSize, true) + "/" + totalSizeStr);
                setLeftInfoColor(getHost().getColor(R.color.item_content));
                break;
            }

            // Checking state. This branch does not call showOpPending or showOpDisabled, so the op
            // keeps the look set by the previous state.
            case 10: {
                setProgress(downloadHelper.getDownloadRatio(data.getBytesDownloaded()));
                setProgressItem((int) (downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded()) * 100.0F), false);
                if (forceRefresh) {
                    setOpProgressValue(R.drawable.ic_validating);
                    setOpText(getHost().getString(R.string.please_wait));
                    setRightInfo(getHost().getString(R.string.checking));
                    onItemChanged(0, true);
                    onItemRemoved(0, enabled);
                    onItemChanged(1, false);
                    setProgressVisible(true);
                    setBottomInfoVisible2(false);
                    setLeftInfoVisible(true);
                    setCenterRightVisible(true);
                }
                setOpTextColor(getHost().getThemeColor(R.color.txt_op_checking));
                setRightInfoColor(getHost().getThemeColor(R.color.item_content));
                String totalSizeStr = SizeFormatter.format(data.getFileSize());
                float currentProgress = downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded());
                int currentSize = (int) (data.getFileSize() * currentProgress);
                setLeftInfo(SizeFormatter.format(currentSize, true) + "/" + totalSizeStr);
                setLeftInfoColor(getHost().getColor(R.color.item_content));
                break;
            }

            // Open state, shown both for raw state 6 and when no state is known but the thread
            // count is 3.
            case 11:
                applyOpenState(forceRefresh, data);
                break;

            // Do-not-install state. Here every step runs on each call whatever forceRefresh is,
            // and the right label uses the failure color.
            case 12: {
                showOpPending();
                setOpProgressValue(R.drawable.ic_down);
                setOpText(getHost().getString(R.string.retry));
                setRightInfo(getHost().getString(R.string.do_not_install));
                onItemChanged(0, true);
                onItemRemoved(0, true);
                onItemChanged(1, false);
                setBottomInfoVisible2(false);
                setLeftInfoVisible(true);
                setCenterRightVisible(true);
                setProgressVisible(true);

                setOpTextColor(getHost().getThemeColor(R.color.txt_op_retry));
                setRightInfoColor(getHost().getThemeColor(R.color.manage_download_fail));
                setProgress(downloadHelper.getDownloadRatio(data.getBytesDownloaded()));
                setProgressItem((int) (downloadHelper.getDownloadProgress(data
                        .getBytesDownloaded()) * 100.0F), false);

                String totalSizeStr = SizeFormatter.format(data.getFileSize());
                float currentProgress = downloadHelper.getDownloadProgress(data.getBytesDownloaded());
                int currentSize = (int) (data.getFileSize() * currentProgress);
                setLeftInfo(SizeFormatter.format(currentSize, true) + "/" + totalSizeStr);
                setLeftInfoColor(getHost().getColor(R.color.item_content));
                break;
            }

            // Resetting state to -1 makes the next valid state count as a change and get a full
            // redraw.
            default:
                this.state = -1;
                Logger.e("Undefined state " + state);
                break;
        }
    }

    /**
     * On a forced redraw, hides the progress bar and the right info and shows delete (0) while
     * hiding cancel (1). The version label and the bottom size text are reapplied on every call.
     */
    protected void applyInstallState(boolean forceRefresh, boolean enabled, DownloadInfo data) {
        if (forceRefresh) {
            showOpPending();
            setOpProgressValue(R.drawable.ic_install);
            setOpText(getHost().getString(R.string.install));
            onItemChanged(0, true);
            onItemRemoved(0, enabled);
            onItemChanged(1, false);
            setProgressVisible(false);
            setBottomInfoVisible2(true);
            setLeftInfoVisible(true);
            setCenterRightVisible(false);
            needsRefresh = true;
        }
        // (*) Size and description.
        setOpTextColor(getHost().getThemeColor(R.color.txt_op_install));
        setLeftInfo(getHost().getString(R.string.version) + data.getVersionName());
        setLeftInfoColor(getHost().getColor(R.color.item_content));
        // When resume is supported, the bottom text comes from AppManager.getSizeText, using the
        // size, the bytes-downloaded key and the package name. Otherwise it is just the formatted
        // file size. setBottomInfo then picks the view according to the text's ending.
        setBottomInfo(data.isResumeSupported() ? AppManager.getSizeText(getHost(), data
                .getFileSize(), data.getBytesDownloaded(), data.getPackageName())
                : SizeFormatter.format(data.getFileSize()));
    }

    /**
     * Matches applyInstallState except that delete (0) is always enabled, the right info is
     * cleared, and the version prefix comes from a themed string.
     */
    protected void applyOpenState(boolean forceRefresh, DownloadInfo data) {
        if (forceRefresh) {
            showOpPending();
            setOpProgressValue(R.drawable.ic_open);
            setOpText(getHost().getString(R.string.open));
            onItemChanged(0, true);
            onItemRemoved(0, true);
            onItemChanged(1, false);
            setBottomInfoVisible2(true);
            setLeftInfoVisible(true);
            setCenterRightVisible(false);
            setProgressVisible(false);
            needsRefresh = true;
        }
        // (*) Size and description.
        setOpTextColor(getHost().getThemeColor(R.color.txt_op_wait));
        setRightInfoColor(getHost().getThemeColor(R.color.item_content));
        setRightInfo("");
        setLeftInfo(getHost().getThemeString(R.string.version) + data.getVersionName());
        setLeftInfoColor(getHost().getColor(R.color.item_content));

        setBottomInfo(data.isResumeSupported() ? AppManager.getSizeText(getHost(), data
                .getFileSize(), data.getBytesDownloaded(), data.getPackageName())
                : SizeFormatter.format(data.getFileSize()));
    }

    /**
     * Inflates the row body, looks up the labels, and builds the progress bar in code instead of
     * from the layout. Every setter above checks these fields for null, because they stay unset if
     * inflation fails.
     */
    @Override
    public View createContent() {
        RelativeLayout view =
                (RelativeLayout)inflate2(R.layout.download_item_content);
        if (view != null) {
            titleView5 = (TextView) view.findViewById(R.id.txt_title);

            titleView5.setTypeface(Typeface.DEFAULT);
            leftInfoView = (TextView) view.findViewById(R.id.txt_left_info);
            if (leftInfoView != null) {
                leftInfoView.setEllipsize(TextUtils.TruncateAt.END);
            }
            rightInfoView = (TextView) view.findViewById(R.id.txt_right_info);
            richInfoView2 = (RichTxtView) view.findViewById(R.id.txt_bottom_rich_info);
            bottomInfoView2 = (TextView) view.findViewById(R.id.txt_bottom_info);
            RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.lay_progress);
            // The bar is created here with its text hidden, no inner margin, and the bottom-track
            // resource. setProgress replaces the track with the gray resource once progress is
            // positive.
            progressBar = new DownloadProgressBar(getHost());
            progressBar.setTrackResource(R.drawable.bg_progress_bottom);
            progressBar.setInnerMargin(0);
            progressBar.setFillResource(R.drawable.bg_progress_blue);
            progressBar.setTextVisible(false);
            RelativeLayout.LayoutParams progressBarLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // This is the base class's bottom-info toggle, distinct from setBottomInfoVisible2,
            // and it runs before the bar is attached.
            setBottomInfoVisible(false);
            progressLayout.addView(progressBar, progressBarLp);
        }

        // Gives getMarqueeViews an empty array instead of null when the title is missing.
        if (titleView5 != null) {
            titleViews = new TextView[1];
            titleViews[0] = titleView5;
        } else {
            titleViews = new TextView[0];
        }
        return view;
    }

    /**
     * Builds the option menu. The order of the three add calls fixes the indices used by
     * onItemChanged and onItemRemoved.
     */
    @Override
    public View createExpandView() {
        View view =
                View.inflate(getContext(), R.layout.download_option_menu,
                        null);
        // Created even when inflation returns null. In that case the list stays empty.
        optionViews = new ArrayList();
        if (view != null) {
            deleteView = (TextView) view.findViewById(R.id.btn_delete);
            Drawable deleteItemDrawable = getHost().getThemeDrawable(R.drawable.ic_del);
            deleteItemDrawable.setBounds(deleteView.getLeft(), deleteView.getTop(), deleteView
                    .getRight(), deleteView.getBottom());
            deleteView.setCompoundDrawablesWithIntrinsicBounds(null, deleteItemDrawable, null,
                    null);
            deleteLayout = (RelativeLayout) view.findViewById(R.id.lay_delete);
            // Index 0. onClick reports this entry as option 0.
            optionViews.add(deleteLayout);
            deleteLayout.setOnClickListener(this);

            cancelView = (TextView) view.findViewById(R.id.btn_cancel);
            Drawable cancelItemDrawable = getHost().getThemeDrawable(R.drawable.ic_cancel);
            cancelItemDrawable.setBounds(cancelView.getLeft(), cancelView.getTop(), cancelView
                    .getRight(), cancelView.getBottom());
            cancelView.setCompoundDrawablesWithIntrinsicBounds(null, cancelItemDrawable, null,
                    null);
            cancelLayout = (RelativeLayout) view.findViewById(R.id.lay_cancel);
            // Index 1. onClick reports this entry as option 1.
            optionViews.add(cancelLayout);
            cancelLayout.setOnClickListener(this);

            detailsView = (TextView) view.findViewById(R.id.btn_details);
            Drawable detailsItemDrawable = getHost().getThemeDrawable(R.drawable.ic_detail);
            detailsItemDrawable.setBounds(detailsView.getLeft(), detailsView.getTop(), detailsView
                    .getRight(), detailsView.getBottom());
            detailsView.setCompoundDrawablesWithIntrinsicBounds(null, detailsItemDrawable, null,
                    null);
            detailsLayout = (RelativeLayout) view.findViewById(R.id.lay_details);
            // Index 2. onClick reports this entry as option 2.
            optionViews.add(detailsLayout);
            detailsLayout.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public TextView[] getMarqueeViews() {
        return titleViews;
    }

    /**
     * The op view goes to the item listener. The menu layouts go to the option listener with codes
     * 0 (delete), 1 (cancel) and 2 (details), matching their list indices. A click is dropped when
     * the matching listener is unset.
     */
    @Override
    public void onClick(View view) {
        // A click on the op view with no item listener falls through to the menu comparisons,
        // where it matches nothing.
        if (view == getOpView() && itemClickListener != null) {
            itemClickListener.onItemClicked(this);
        } else if (view == deleteLayout) {
            if (optionClickListener != null) {
                optionClickListener.onOptionSelected(0, this);
            }
        } else if (view == detailsLayout) {
            if (optionClickListener != null) {
                optionClickListener.onOptionSelected(2, this);
            }
        } else if (view == cancelLayout) {
            if (optionClickListener != null) {
                optionClickListener.onOptionSelected(1, this);
            }
        }
    }

    /**
     * An empty package name is returned as null instead of as the empty string.
     */
    @Override
    public Object getPrimaryKey() {
        String packageName = ((DownloadInfo) getData()).getPackageName2();
        if (!"".equals(packageName)) {
            return packageName;
        } else {
            return null;
        }
    }

    @Override
    public Object getSecondaryKey() {
        return null;
    }

    /**
     * Looks up the icon first in the loader's cache and downloads it only when the cache has
     * nothing. A null key returns null.
     */
    @Override
    public Drawable getPlaceholder(Object key) {
        Drawable placeholder = null;
        if (key != null) {
            final String iconUrl = (String) key;
            // The default file name is the key's hash code in decimal, and keys starting with http
            // keep it.
            String iconName = String.valueOf(key.hashCode());
            // Other keys use the text after their last '/', so "icons/app/a.png" becomes "a.png".
            // A key without a slash keeps the hash-code name.
            if (!iconUrl.startsWith("http")) {
                int pos = iconUrl.lastIndexOf("/");
                if (pos != -1) {
                    iconName = iconUrl.substring(pos + 1);
                }
            }
            placeholder = ImageLoader.getCachedIcon(getHost(), iconName, false);
            if (placeholder == null) {
                placeholder =
                        ImageLoader.downloadIcon(getHost(), iconName, iconUrl, false);
            }
        }
        return placeholder;
    }

    /**
     * Returns the item itself as the owner for image loading callbacks.
     */
    @Override
    public Object getOwner() {
        return this;
    }

    /**
     * Refreshes speed and progress one second later while downloading.
     */
    final void scheduleProgressRefresh() {
        // Posts one DownloadProgressRefreshTask holding this item through the host. The
        // downloading branch calls this only on forced redraws.
        getHost().postDelayed(new DownloadProgressRefreshTask(this), 1000L);
    }
}
