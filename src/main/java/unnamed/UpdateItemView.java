/*
 * Draws one list row for an app update and maps download and install status onto a row state that
 * drives the op button, progress bar, texts and an expandable action menu. setData or bindData
 * stores the AppUpdateInfo, then refreshState calls updateState, which turns the ignored flag,
 * installed version and download-manager state code into an item state code. applyState then hands
 * that code to the applyStateChange switch, which sets the widgets. Entering the downloading state
 * starts a loop: scheduleProgressRefresh posts ProgressRefreshTask3, and that task reposts through
 * this row while the download stays active. The menu views sit in actionViews in the order given
 * by the ITEM_*_POS constants, and most widget setters are wrapped in suppressLayout and
 * resumeLayout.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateItemView extends AppItemBase implements ItemOptionHost {
    /**
     * The six ITEM_*_POS values are indexes into actionViews, matching the order in which
     * createExpandView adds the layouts (open, ignore, cancel, delete, details, uninstall).
     * onClick passes the same codes to actionListener.onResult.
     */
    public static final int ITEM_OPEN_POS = 0;
    public static final int ITEM_IGNORE_POS = 1;
    public static final int ITEM_CANCEL_IGNORE_POS = 2;
    public static final int ITEM_DELETE_POS = 3;
    public static final int ITEM_DETAILS_POS = 4;
    public static final int ITEM_UNINSTALL_POS = 5;
    private TextView timeText;
    private TextView descText;
    private TextView uninstallButton;
    private TextView detailsButton;
    private TextView deleteButton;
    private TextView cancelButton;
    private TextView ignoreButton;
    private TextView openButton;
    private RelativeLayout uninstallLayout;
    private RelativeLayout detailsLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout ignoreLayout;
    private LinearLayout descLayout;
    private TextView leftInfoText;
    private UpdateItemActionListener actionListener;
    private RelativeLayout openLayout;
    private RelativeLayout cancelLayout;
    /**
     * Holds the theme name recorded by the last recycleRecommend. It is null until then, so
     * applyState's equals check fails and every state counts as changed.
     */
    public String packageName;
    /**
     * Set to true around construction and bindData. Several applyStateChange cases set it again
     * (state 1 clears it; states 2, 3, 6, 7, 8 and 13 set it), so its value reflects the last
     * branch run.
     */
    private boolean updating;
    private DownloadProgressBar progressBar;
    /**
     * Starts at -1. It takes a state code only when applyStateChange finishes a defined case,
     * because the default branch returns before the assignment.
     */
    private int lastStateCode;
    /**
     * Package-visible so ProgressRefreshTask3 can query the same manager instance through its
     * owner reference.
     */
    DownloadManager2 downloadStateManager;

    private AppManager appManager;
    /**
     * The last state code passed to applyState. It is -1 before the first refresh and after an
     * undefined code hits the default branch.
     */
    protected int itemState;
    /**
     * Filled only by createExpandView. onItemChanged and onItemRemoved index into it, so they
     * depend on that method having run.
     */
    private List actionViews;

    @Override
    public void setData(Object data) {
        bindData((AppUpdateInfo) data);
    }

    public int getItemState() {
        return itemState;
    }

    /**
     * The managers are fetched before initState because refreshState reads appManager. itemState
     * is reset to -1 inside initState, so the first applyState always sees a change and runs the
     * full setup branch.
     */
    public UpdateItemView(MarketActivity context, ItemListAdapter listAdapter, AppUpdateInfo appInfo) {
        super(context, listAdapter, appInfo);
        lastStateCode = -1;
        downloadStateManager =
                DownloadManager2.getInstance(context);
        appManager = AppManager.getInstance(context);
        setRatingVisible(false);
        updating = true;
        initState();
        initializeViews();
        updating = false;
    }

    public void setActionListener(UpdateItemActionListener updateItemActionListener) {
        actionListener = updateItemActionListener;
    }

    /**
     * super.setData must run first, because refreshContent and refreshState read the new record
     * through getData().
     */
    public void bindData(AppUpdateInfo appInfo) {
        super.setData(appInfo);
        updating = true;
        refreshContent();
        refreshState();
        updating = false;
    }

    /**
     * Null-checked because leftInfoText is found by id in createContent and can be null if that
     * view is absent.
     */
    public void setLeftInfo(CharSequence text) {
        if (leftInfoText != null) {
            suppressLayout();
            leftInfoText.setText(text);
            resumeLayout();
        }
    }

    public void setLeftInfoVisible(boolean visible) {
        if (leftInfoText != null) {
            suppressLayout();
            leftInfoText.setVisibility(visible ? View.VISIBLE : View.GONE);
            resumeLayout();
        }
    }

    /**
     * segment is a percent in 0..100, built by callers as fraction × 100, so 0.42 gives 42. Every
     * call in this code passes enabled as false.
     */
    public void setProgressSegment(int segment, boolean enabled) {
        suppressLayout();
        if (progressBar != null)
        {
            // An index below the bar's segment count is always disabled. Only an index at or past
            // the count takes enabled.
            boolean status = segment < progressBar.getProgress() ? false : enabled;
            progressBar.setProgress(segment, status);
        }
        resumeLayout();
    }

    /**
     * A positive ratio activates the bar, sets its value, makes it visible and reapplies the
     * blue/gray resources and the downloading theme color. Zero or a negative ratio only
     * deactivates it, leaving visibility and value as they were.
     */
    public void setProgress(float progress) {
        if (progressBar != null) {
            if (progress > 0) {
                suppressLayout();
                progressBar.setActive(true);
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressResource(R.drawable.bg_progress_blue);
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
     * Layout is requested only when visibility actually flips. For example, two calls in a row
     * with true relayout at most once.
     */
    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            boolean old = progressBar.getVisibility() == View.VISIBLE;
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);           
            if (old != visible)
                getItemView().requestLayout();
        }
    }

    /**
     * Passes a rate of -1. Only state 1 reads the rate argument, and updateState reaches that
     * state through applyState with a real progress value, so -1 is not used as a fraction.
     */
    protected void showOption(int state, boolean opEnabled) {
        applyState(state, -1, opEnabled);
    }

    /**
     * changed is true if the state code differs or the current theme name differs from
     * packageName. Example: itemState 6, newState 6, same theme gives false, so applyStateChange
     * skips its stateChanged-only blocks and refreshes only progress and size text. setOpEnabled
     * runs before the switch so the case code sees the new enabled flag.
     */
    protected void applyState(int newState, float rate, boolean opEnabled) {
        boolean changed = (itemState != newState) || !appManager.getThemeName().equals(packageName);
        itemState = newState;
        setOpEnabled(opEnabled);
        applyStateChange(newState, changed, rate);
    }

    /**
     * Reloads each menu icon from the current theme for views created before a theme switch, and
     * refreshes the progress resource and op colors. Recording the theme name last lets the next
     * applyState with an unchanged state code skip the full re-style.
     */
    @Override
    public void recycleRecommend() {
        super.updateOpColors();
        if (progressBar != null) {
            progressBar.setProgressResource(R.drawable.bg_progress_blue, true);
        }
        if (openButton != null) {
            suppressLayout();
            Drawable appItemColor = getHost().getThemeDrawable(R.drawable.ic_open_pop);
            appItemColor.setBounds(openButton.getLeft(), openButton.getTop(), openButton.getRight(), openButton.getBottom());
            openButton.setCompoundDrawablesWithIntrinsicBounds(null, appItemColor, null, null);
            resumeLayout();
        }
        if (ignoreButton != null) {
            suppressLayout();
            Drawable appItemColor = getHost().getThemeDrawable(R.drawable.ic_ignore);
            appItemColor.setBounds(ignoreButton.getLeft(), ignoreButton.getTop(), ignoreButton.getRight(), ignoreButton.getBottom());
            ignoreButton.setCompoundDrawablesWithIntrinsicBounds(null, appItemColor, null, null);
            resumeLayout();
        }
        if (cancelButton != null) {
            suppressLayout();
            Drawable appItemColor = getHost().getThemeDrawable(R.drawable.ic_cancel);
            appItemColor.setBounds(cancelButton.getLeft(), cancelButton.getTop(), cancelButton.getRight(), cancelButton.getBottom());
            cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, appItemColor, null, null);
            resumeLayout();
        }
        if (deleteButton != null) {
            suppressLayout();
            Drawable appItemColor = getHost().getThemeDrawable(R.drawable.ic_unload_pop);
            appItemColor.setBounds(deleteButton.getLeft(), deleteButton.getTop(), deleteButton.getRight(), deleteButton.getBottom());
            deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, appItemColor, null, null);
            resumeLayout();
        }
        if (detailsButton != null) {
            suppressLayout();
            Drawable appItemColor = getHost().getThemeDrawable(R.drawable.ic_detail);
            appItemColor.setBounds(detailsButton.getLeft(), detailsButton.getTop(), detailsButton.getRight(), detailsButton.getBottom());
            detailsButton.setCompoundDrawablesWithIntrinsicBounds(null, appItemColor, null, null);
            resumeLayout();
        }
        if (uninstallButton != null) {
            suppressLayout();
            Drawable appItemColor = getHost().getThemeDrawable(R.drawable.ic_unload_pop);
            appItemColor.setBounds(uninstallButton.getLeft(), uninstallButton.getTop(), uninstallButton.getRight(), uninstallButton.getBottom());
            uninstallButton.setCompoundDrawablesWithIntrinsicBounds(null, appItemColor, null, null);
            resumeLayout();
        }
        packageName = appManager.getThemeName();
    }

    /**
     * Strips one trailing line break: "abc\r\n" gives "abc" and "abc\n\n" gives "abc\n". desc must
     * be non-null for endsWith, and descText exists only after createExpandView.
     */
    public void setDescription(String desc) {
        int index = 0;

        if (desc.endsWith("\r\n"))
            index = 2;
        else if (desc.endsWith("\r") || desc.endsWith("\n"))
            index = 1;

        if (index != 0)
            desc = desc.substring(0, desc.length() - index);

        descText.setText(desc);
    }

    public void setUpdateTime(String time) {
        timeText.setText(time);
    }

    /**
     * Shows the action at itemPos or removes it from layout (GONE). Indexes outside actionViews,
     * including when the list is empty, are ignored.
     */
    @Override
    public void onItemChanged(int itemPos, boolean visible) {
        if (itemPos >= 0 && itemPos < actionViews.size()) {
            View view = (View) actionViews.get(itemPos);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Toggles the enabled flag of the action view at itemPos rather than its visibility.
     * Out-of-range indexes are ignored.
     */
    @Override
    public void onItemRemoved(int itemPos, boolean enabled) {
        if (itemPos >= 0 && itemPos < actionViews.size()) {
            View view = (View) actionViews.get(itemPos);
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * -1 cannot match any state code, so the refresh that follows counts as a change.
     */
    private void initState() {
        itemState = -1;
        updating = true;
        refreshState();
        updating = false;
    }

    /**
     * The uninstall action is visible only when isExtraApp returns false for the package. Passing
     * null to updateState makes it look up the download state itself.
     */
    public void refreshState() {
        if (getData() != null) {
            boolean isApp = appManager.isExtraApp(((AppUpdateInfo) getData()).getPackageName());
            onItemChanged(ITEM_UNINSTALL_POS, !isApp);
        }
        updateState(null);
    }

    /**
     * Maps record and download status to an item state. An ignored record gives 12 regardless of
     * download. With no download state, it compares versions: installed 3, offered 5 and not
     * historical gives 5; historical gives 4; not installed, or installed at or above the offered
     * code, gives 0. Download states map 1→1, 3→6, 2→7, 5→3 or 2, 4→8, 6→4, 8→10, 9→11 and 10→13;
     * any other code is only logged and no state is applied.
     */
    public void updateState(Integer downloadState) {
        AppUpdateInfo appInfo = (AppUpdateInfo) getData();
        if (appInfo != null) {
            DownloadManager2 downloadSrv = DownloadManager2.getInstance(getHost());
            AppManager appMngSrv = AppManager
                    .getInstance(getHost());
            long id = appInfo.getAid();
            String pkgName = appInfo.getPackageName();
            int versionCode = appInfo.getVersionCode();
            // A caller-supplied state skips the lookup, letting a listener pass a freshly reported
            // state directly.
            if (downloadState == null) {
                downloadState = downloadSrv.getDownloadState(id);
            }

            // A null version code from AppManager is what marks the package as not installed.
            Integer installedVer = appMngSrv.getVersionCode(pkgName);
            boolean installed = installedVer != null;

            // Checked first, so an ignored app shows state 12 even while a download record exists.
            if (appInfo.isIgnored()) {
                showOption(12, true);
            } else if (downloadState == null) {
                if (installed) {
                    int ver = installedVer.intValue();
                    if (ver < versionCode) {
                        if (appInfo.isHistoricalVersion()) {
                            showOption(4, true);
                        } else {
                            showOption(5, true);
                        }
                    } else {
                        showOption(0, true);
                    }
                } else {
                    showOption(0, true);
                }
            } else if (downloadState.intValue() == 1) {
                // Only the downloading path passes a real fraction to applyState; the case for
                // state 1 turns it into the bar segment.
                float progress = downloadSrv
                        .getDownloadProgress(id);
                applyState(1, progress,
                        true);
            } else if (downloadState.intValue() == 3) {
                float progress = downloadSrv
                        .getDownloadProgress(id);
                applyState(6, progress,
                        true);
            } else if (downloadState.intValue() == 2) {
                showOption(7, true);
            } else if (downloadState.intValue() == 5) {
                // Download state 5 splits on readiness: a ready download shows state 3, otherwise
                // state 2.
                boolean downloadReady = downloadSrv.isDownloadReady(id);
                if (downloadReady) {
                    showOption(3, true);
                } else {
                    showOption(2, true);
                }
            } else if (downloadState.intValue() == 4) {
                showOption(8, true);
            } else if (downloadState.intValue() == 6) {
                showOption(4, true);
            } else if (downloadState.intValue() == 8) {
                showOption(10, true);
            } else if (downloadState.intValue() == 9) {
                showOption(11, true);
            } else if (downloadState.intValue() == 10) {
                showOption(13, true);
            } else {
                Logger.warn("DownloadState " + downloadState
                             + " is not supposed to be displayed.");
            }
            // Runs for any non-null record, including the unmapped state that only logged.
            getItemView().requestLayout();
        }
    }

    /**
     * Text ending with RichTxtView.SEPARATOR_LONG puts the rich view in rich mode with the delta
     * color; other text uses plain mode and the content color. Either way the rich view shows the
     * trimmed text, and the plain bottom view is blanked and set INVISIBLE, keeping its space. If
     * the rich view is null, nothing is shown. text must be non-null.
     */
    @Override
    public void setBottomInfo(CharSequence text) {
        if (getBottomInfoView() != null) {
            suppressLayout();
            if (getRichInfoView() != null) {
                String bottomTxt = text.toString();
                if (bottomTxt.endsWith(RichTxtView.SEPARATOR_LONG)) {
                    getRichInfoView().setDeltaColor(getHost().getThemeColor(R.color.item_delta_text));
                    getRichInfoView().setMode(RichTxtView.MODE_RICH);
                    getRichInfoView().setText(text.toString().trim());
                    getRichInfoView().requestLayout();
                    getBottomInfoView().setText("");
                    getBottomInfoView().setVisibility(View.INVISIBLE);
                } else {
                    getRichInfoView().setMode(RichTxtView.MODE_TEXT);
                    getRichInfoView().setDeltaColor(getHost().getThemeColor(R.color.item_content));
                    getRichInfoView().setText(text.toString().trim());
                    getRichInfoView().requestLayout();
                    getBottomInfoView().setText("");
                    getBottomInfoView().setVisibility(View.INVISIBLE);
                }
            }
            resumeLayout();
        }
    }

    /**
     * In most cases, styling that depends only on the state (labels, colors, which parts show,
     * menu toggles) runs only when stateChanged is true. Progress values and the "done/total" size
     * text are recomputed on every call so repeated refreshes stay current. An undefined code
     * resets itemState to -1 and returns without touching lastStateCode.
     */
    protected void applyStateChange(int stateCode, boolean stateChanged, float progress) {
        switch (stateCode) {
            default:
                itemState = -1;
                Logger.error("Undefined state " + stateCode);
                return;

            // Downloading. The bar value comes from getDownloadRatio, while the segment comes from
            // the progress argument, e.g. 0.42 → 42.
            case 1: // '\001'
                String text = "";
                setOpProgressValue(R.drawable.ic_pause);
                setProgress(DownloadManager2.getInstance(getHost())
                        .getDownloadRatio(((AppUpdateInfo) getData()).getAid()));
                setProgressSegment((int) (progress * 100F), false);
                updating = false;
                // Speed text is set once here; afterwards ProgressRefreshTask3 updates it. The
                // refresh loop is started only on a change, so repeated calls with the same state
                // and theme do not add extra loops.
                if (stateChanged) {
                    showOpPending();
                    setOpProgressValue(R.drawable.ic_pause);
                    setOpText(getHost().getString(R.string.pause));
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_downloading));
                    setBottomInfoVisible(false);
                    setProgressVisible(true);
                    setCenterInfoVisible(false);
                    setLeftInfoVisible(true);
                    setCenterRightVisible(true);
                    setCenterRightColor(getHost().getThemeColor(R.color.item_content));
                    DownloadInfo downloadInfo = downloadStateManager
                            .getDownloadById(((AppUpdateInfo) getData()).getAid());
                    if (downloadInfo != null) {
                        Integer downloadState = downloadStateManager
                                .getDownloadState(downloadInfo.getBytesDownloaded());
                        if (downloadState != null 
                            && downloadState.intValue() == 1 
                            && getHost() != null && !getHost().isFinishing()) {
                            String speedText = downloadInfo.getSpeedText();
                            text = speedText;
                        }
                    }
                    setCenterRightText(text);
                    scheduleProgressRefresh();
                }
                
                // These menu toggles sit outside the change check, so they are reapplied on every
                // downloading refresh.
                onItemChanged(ITEM_IGNORE_POS, false); // ignore
                onItemChanged(ITEM_CANCEL_IGNORE_POS, true); // cancel ignore
                onItemChanged(ITEM_DELETE_POS, false); // delete
                setOpTextColor(getHost().getThemeColor(R.color.txt_op_downloading));
                break;

            case 2: // '\002'
                if (stateChanged) {
                    showOpPending();
                    setOpProgressValue(R.drawable.ic_install);
                    setOpText(getHost().getString(R.string.install));
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_install));
                    onItemChanged(ITEM_IGNORE_POS, true); // ignore
                    onItemChanged(ITEM_CANCEL_IGNORE_POS, false); // cancel ignore
                    onItemChanged(ITEM_DELETE_POS, false); // delete
                    setProgressVisible(false);
                    setBottomInfoVisible(true);
                    updating = true;
                    setLeftInfoVisible(false);
                    setCenterInfoVisible(true);
                    setOpVisible(true);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_install));
                    setCenterRightVisible(false);
                    setCenterRightColor(getHost().getThemeColor(R.color.item_content));
                    setCenterRightText("");
                }
                break;

            // Installing. The segment is pinned at 100 and the left text shows the total size on
            // both sides of the slash, since the whole file is present.
            case 3: // '\003'
                Logger.debug("== state: STATE_INSTALLING STATE_INSTALLING  stateChanged:" + stateChanged);
                showOpPending();
                setProgress(DownloadManager2.getInstance(getHost())
                        .getDownloadRatio(((AppUpdateInfo) getData()).getAid()));
                setProgressSegment(100, false);
                if (stateChanged) {
                    setOpProgressValue(R.drawable.ic_validating);
                    setOpText(getHost().getString(R.string.please_wait));
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_installing));
                    setCenterRightText(getHost().getString(R.string.installing));
                    setOpVisible(true);
                    setBottomInfoVisible(false);
                    setProgressVisible(true);
                    setLeftInfoVisible(true);
                    setCenterInfoVisible(false);
                    updating = true;
                    setCenterRightVisible(true);
                    setCenterRightColor(getHost().getThemeColor(R.color.item_content));
                    onItemChanged(ITEM_IGNORE_POS, false); // ignore
                    onItemChanged(ITEM_CANCEL_IGNORE_POS, false); // cancel ignore
                    onItemChanged(ITEM_DELETE_POS, false); // delete
                }
                String minaryFileSize = SizeFormatter.formatSize(((AppUpdateInfo) getData()).getFileSize());
                setLeftInfo(new StringBuilder().append(minaryFileSize).append("/").append(minaryFileSize).toString());
                break;

            // Update available. Every line here runs on each call, not only on a change, and
            // updateOpText picks the op label from the record.
            case 5: // '\005'
                setOpProgressValue(R.drawable.ic_update);
                showOpPending();
                updateOpText((AppInfo) getData());
                onItemChanged(ITEM_IGNORE_POS, true); // ignore
                onItemChanged(ITEM_CANCEL_IGNORE_POS, false); // cancel ignore
                onItemChanged(ITEM_DELETE_POS, false); // delete
                setOpVisible(true);
                setCenterRightVisible(false);
                setBottomInfoVisible(true);
                setProgressVisible(false);
                setCenterInfoVisible(true);
                setLeftInfoVisible(false);
                break;

            // Paused. The progress bar and segment refresh on every call before the change-gated
            // styling.
            case 6:
                showOpPending();
                setProgress(DownloadManager2.getInstance(getHost())
                        .getDownloadRatio(((AppUpdateInfo) getData()).getAid()));
                setProgressSegment((int) (downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid()) * 100F), false);
                if (stateChanged) {
                    setOpProgressValue(R.drawable.ic_start);
                    setOpText(getHost().getString(R.string.resume));
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_resume));
                    onItemChanged(ITEM_IGNORE_POS, false); // ignore
                    onItemChanged(ITEM_CANCEL_IGNORE_POS, true); // cancel ignore
                    onItemChanged(ITEM_DELETE_POS, false); // delete
                    setOpVisible(true);
                    setProgressVisible(true);
                    setLeftInfoVisible(true);
                    setBottomInfoVisible(false);
                    setCenterInfoVisible(false);
                    updating = true;
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_resume));
                }
                // A suspended task shows the suspended text in place of the size line and breaks
                // early, skipping the paused label and size computation.
                if (AppPrefs.getInstance(getHost()).isTaskSuspended(((AppUpdateInfo) getData()).getAid())) {
                    setCenterRightText("");
                    setLeftInfo(getHost().getString(R.string.suspended_task_txt));
                    break;
                } 
                setCenterRightVisible(true);
                setCenterRightText(getHost().getString(R.string.download_paused));
                setCenterRightColor(getHost().getThemeColor(R.color.item_content));
                String modFileSize = SizeFormatter.formatSize(((AppUpdateInfo) getData()).getFileSize());
                float downloadProgress = downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid());
                // Downloaded bytes = fraction × file size, truncated to int. For example, 0.25 ×
                // 8,000,000 gives 2,000,000, formatted before the total.
                int downloadedFileSize = (int) (downloadProgress * ((AppUpdateInfo) getData()).getFileSize());
                String downloadedFileSizeStr = SizeFormatter.formatSize(downloadedFileSize, true);
                setLeftInfo(new StringBuilder().append(downloadedFileSizeStr).append("/").append(modFileSize).toString());
                break;

            // Waiting. The op is shown disabled, and the waiting label, colors and size line are
            // reapplied on every call.
            case 7:
                if (stateChanged) {
                    setOpProgressValue(R.drawable.ic_pause_arc_bg);
                    showOpDisabled();
                    setOpText(getResources2().getString(R.string.pause));
                    onItemChanged(ITEM_IGNORE_POS, false); // ignore
                    onItemChanged(ITEM_CANCEL_IGNORE_POS, true); // cancel ignore
                    onItemChanged(ITEM_DELETE_POS, false); // delete
                    setOpVisible(true);
                    setBottomInfoVisible(false);
                    setProgressVisible(true);
                    setLeftInfoVisible(true);
                    setCenterInfoVisible(false);
                    updating = true;
                    setCenterRightVisible(true);
                }
                setProgress(DownloadManager2.getInstance(getHost())
                        .getDownloadRatio(((AppUpdateInfo) getData()).getAid()));
                setProgressSegment((int) (downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid()) * 100F), false);
                setOpTextColor(getResources2().getColor(R.color.txt_op_wait));
                setCenterRightText(getHost().getString(R.string.waiting));
                setCenterRightColor(getHost().getThemeColor(R.color.item_content));
                String fileSize = SizeFormatter.formatSize(((AppUpdateInfo) getData()).getFileSize());
                float rate = downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid());
                int finishedFileSize = (int) (rate * ((AppUpdateInfo) getData()).getFileSize());
                String finishedSize = SizeFormatter.formatSize(finishedFileSize, true);
                setLeftInfo(new StringBuilder().append(finishedSize).append("/").append(fileSize).toString());
                break;

            // Failed download. The failure label and its color are applied only on a change, and
            // the size line shows how much had arrived.
            case 8:
                showOpPending();
                setProgress(DownloadManager2.getInstance(getHost())
                        .getDownloadRatio(((AppUpdateInfo) getData()).getAid()));
                setProgressSegment((int) (downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid()) * 100F), false);
                if (stateChanged) {
                    setOpProgressValue(R.drawable.ic_down);
                    setOpText(getHost().getString(R.string.retry));
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_retry));
                    onItemChanged(ITEM_IGNORE_POS, false); // ignore
                    onItemChanged(ITEM_CANCEL_IGNORE_POS, true); // cancel ignore
                    onItemChanged(ITEM_DELETE_POS, false); // delete
                    setBottomInfoVisible(false);
                    setProgressVisible(true);
                    setLeftInfoVisible(true);
                    setCenterInfoVisible(false);
                    updating = true;
                    setOpVisible(true);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_retry));
                    setCenterRightVisible(true);
                    setCenterRightText(getHost().getThemeString(R.string.download_failed));
                    setCenterRightColor(getHost().getThemeColor(R.color.manage_download_fail));
                }
                String totalFileSize = SizeFormatter.formatSize(((AppUpdateInfo) getData()).getFileSize());
                float validateProgress = downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid());
                int validatedFileSize = (int) (validateProgress * ((AppUpdateInfo) getData()).getFileSize());
                String validatedSize = SizeFormatter.formatSize(validatedFileSize, true);
                setLeftInfo(new StringBuilder().append(validatedSize).append("/").append(totalFileSize).toString());
                break;

            // Checking with delete allowed. The checking label is written, but the center-right
            // area is hidden in the same block.
            case 10:
                showOpPending();
                setProgress(DownloadManager2.getInstance(getHost())
                        .getDownloadRatio(((AppUpdateInfo) getData()).getAid()));
                setProgressSegment((int) (downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid()) * 100F), false);
                if (stateChanged) {
                    setOpProgressValue(R.drawable.ic_start);
                    setOpText(getHost().getString(R.string.wait_to_check));
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_resume));
                    setCenterRightText(getHost().getString(R.string.checking));
                    onItemChanged(ITEM_IGNORE_POS, false); // ignore
                    onItemChanged(ITEM_CANCEL_IGNORE_POS, false); // cancel ignore
                    onItemChanged(ITEM_DELETE_POS, true); // delete
                    setOpVisible(true);
                    setProgressVisible(true);
                    setLeftInfoVisible(true);
                    setCenterInfoVisible(false);
                    setBottomInfoVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_resume));
                    setCenterRightVisible(false);
                    setCenterRightColor(getHost().getThemeColor(R.color.item_content));
                }
                String fSize = SizeFormatter.formatSize(((AppUpdateInfo) getData()).getFileSize());
                float progressRatio = downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid());
                int dlFileSize = (int) (progressRatio * ((AppUpdateInfo) getData()).getFileSize());
                String dlSize = SizeFormatter.formatSize(dlFileSize, true);
                setLeftInfo(new StringBuilder().append(dlSize).append("/").append(fSize).toString());
                break;

            // Checking without menu actions. The op color is set twice on a change, and
            // txt_op_checking, the later one, is the color that remains.
            case 11:
                setProgress(DownloadManager2.getInstance(getHost())
                        .getDownloadRatio(((AppUpdateInfo) getData()).getAid()));
                setProgressSegment((int) (downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid()) * 100F), false);
                if (stateChanged) {
                    setOpProgressValue(R.drawable.ic_validating);
                    setOpText(getHost().getString(R.string.please_wait));
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_wait));
                    setCenterRightText(getHost().getString(R.string.checking));
                    onItemChanged(ITEM_IGNORE_POS, false); // ignore
                    onItemChanged(ITEM_CANCEL_IGNORE_POS, false); // cancel ignore
                    onItemChanged(ITEM_DELETE_POS, false); // delete
                    setOpVisible(true);
                    setProgressVisible(true);
                    setCenterInfoVisible(false);
                    setLeftInfoVisible(true);
                    setBottomInfoVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_checking));
                    setCenterRightVisible(true);
                    setCenterRightColor(getHost().getThemeColor(R.color.item_content));
                }
                String _fSize = SizeFormatter.formatSize(((AppUpdateInfo) getData()).getFileSize());
                float _rp = downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid());
                int _dlFileSize = (int) (_rp * ((AppUpdateInfo) getData()).getFileSize());
                String _dlSize = SizeFormatter.formatSize(_dlFileSize, true);
                setLeftInfo(new StringBuilder().append(_dlSize).append("/").append(_fSize).toString());
                break;

            // Ignored. Only the op label, menu and base info are set, and the progress bar is
            // hidden.
            case 12: // '\f'
                if (stateChanged) {
                    setOpProgressValue(R.drawable.ic_unmute);
                    setOpText(getHost().getString(R.string.cancel_ignored));
                    onItemChanged(ITEM_IGNORE_POS, false); // ignore
                    onItemChanged(ITEM_CANCEL_IGNORE_POS, false); // cancel ignore
                    onItemChanged(ITEM_DELETE_POS, false); // delete
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    showOpPending();
                    setBottomInfoVisible(true);
                    setProgressVisible(false);
                    setCenterInfoVisible(true);
                    setLeftInfoVisible(false);
                    setOpTextColor(getHost().getThemeColor(R.color.txt_op_update));
                }
                break;

            // No change check here: every widget and the size line are reset on each call.
            case 13:
                showOpPending();
                setOpProgressValue(R.drawable.ic_down);
                setOpText(getHost().getString(R.string.retry));
                setCenterRightText(getHost().getString(R.string.do_not_install));
                onItemChanged(ITEM_IGNORE_POS, false); // ignore
                onItemChanged(ITEM_CANCEL_IGNORE_POS, false); // cancel ignore
                onItemChanged(ITEM_DELETE_POS, true); // delete
                setBottomInfoVisible(false);
                setProgressVisible(true);
                setCenterInfoVisible(false);
                setLeftInfoVisible(true);
                updating = true;
                setOpTextColor(getHost().getThemeColor(R.color.txt_op_retry));
                setCenterRightVisible(true);
                setCenterRightColor(getHost().getThemeColor(R.color.manage_download_fail));
                setProgress(DownloadManager2.getInstance(getHost())
                        .getDownloadRatio(((AppUpdateInfo) getData()).getAid()));
                setProgressSegment((int) (downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid()) * 100F), false);
                String _fSize2 = SizeFormatter.formatSize(((AppUpdateInfo) getData()).getFileSize());
                float _rp2 = downloadStateManager.getDownloadProgress(((AppUpdateInfo) getData()).getAid());
                int _dlFileSize2 = (int) (_rp2 * ((AppUpdateInfo) getData()).getFileSize());
                String _dlSize2 = SizeFormatter.formatSize(_dlFileSize2, true);
                setLeftInfo(new StringBuilder().append(_dlSize2).append("/").append(_fSize2).toString());
                break;
        }

        // Reached only after a case breaks, never from the default branch.
        lastStateCode = stateCode;
    }

    /**
     * Builds the progress bar in code and adds it to lay_progress at full width. The bar gets this
     * row as option host, so its callbacks reach onItemChanged and onItemRemoved. leftInfoText can
     * be null if the base layout lacks that id.
     */
    @Override
    public View createContent() {
        RelativeLayout content = (RelativeLayout) super.createContent();
        if (content != null) {
            leftInfoText = (TextView) content.findViewById(R.id.txt_left_info);
            RelativeLayout progressLayout = (RelativeLayout) content.findViewById(R.id.lay_progress);
            progressLayout.setVisibility(View.VISIBLE);
            setRatingVisible(false);
            progressBar = new DownloadProgressBar(getHost());
            progressBar.setTrackResource(R.drawable.bg_progress_bottom);
            progressBar.setInnerMargin(0);
            progressBar.setProgressResource(R.drawable.bg_progress_blue);
            progressBar.setMinWidth(0);
            progressBar.setOptionHost(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            setBottomInfoVisible(false);
            progressLayout.addView(progressBar, layoutParams);
        }
        return content;
    }

    /**
     * actionViews is created before the null check, so after this call it is non-null even when
     * inflation fails, and onItemChanged then sees size 0 and does nothing. The add order must
     * stay open, ignore, cancel, delete, details, uninstall to match the ITEM_*_POS constants.
     */
    @Override
    public View createExpandView() {
        View view = inflate2(R.layout.update_option_menu);
        actionViews = new ArrayList();
        if (view != null) {
            descLayout = (LinearLayout) view.findViewById(R.id.lay_update_desc);
            descLayout.setOnClickListener(this);

            openButton = (TextView) view.findViewById(R.id.btn_open);
            Drawable appItemColor = getHost().getThemeDrawable(R.drawable.ic_open_pop);
            appItemColor.setBounds(openButton.getLeft(), openButton.getTop(), openButton.getRight(), openButton.getBottom());
            openButton.setCompoundDrawablesWithIntrinsicBounds(null, appItemColor, null, null);
            openLayout = (RelativeLayout) view.findViewById(R.id.lay_open);
            actionViews.add(openLayout);
            openLayout.setOnClickListener(this);

            ignoreButton = (TextView) view.findViewById(R.id.btn_ignore);
            Drawable ignoreColor = getHost().getThemeDrawable(R.drawable.ic_ignore);
            ignoreColor.setBounds(ignoreButton.getLeft(), ignoreButton.getTop(), ignoreButton.getRight(), ignoreButton.getBottom());
            ignoreButton.setCompoundDrawablesWithIntrinsicBounds(null, ignoreColor, null, null);
            ignoreLayout = (RelativeLayout) view.findViewById(R.id.lay_ignore);
            actionViews.add(ignoreLayout);
            ignoreLayout.setOnClickListener(this);

            cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
            Drawable cancelColor = getHost().getThemeDrawable(R.drawable.ic_cancel);
            cancelColor.setBounds(cancelButton.getLeft(), cancelButton.getTop(), cancelButton.getRight(), cancelButton.getBottom());
            cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, cancelColor, null, null);
            cancelLayout = (RelativeLayout) view.findViewById(R.id.lay_cancel);
            actionViews.add(cancelLayout);
            cancelLayout.setOnClickListener(this);

            deleteButton = (TextView) view.findViewById(R.id.btn_delete);
            Drawable deleteColor = getHost().getThemeDrawable(R.drawable.ic_unload_pop);
            deleteColor.setBounds(deleteButton.getLeft(), deleteButton.getTop(), deleteButton.getRight(), deleteButton.getBottom());
            deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, deleteColor, null, null);
            deleteLayout = (RelativeLayout) view.findViewById(R.id.lay_delete);
            actionViews.add(deleteLayout);
            deleteLayout.setOnClickListener(this);

            detailsButton = (TextView) view.findViewById(R.id.btn_details);
            Drawable detailsColor = getHost().getThemeDrawable(R.drawable.ic_detail);
            detailsColor.setBounds(detailsButton.getLeft(), detailsButton.getTop(), detailsButton.getRight(), detailsButton.getBottom());
            detailsButton.setCompoundDrawablesWithIntrinsicBounds(null, detailsColor, null, null);
            detailsLayout = (RelativeLayout) view.findViewById(R.id.lay_details);
            actionViews.add(detailsLayout);
            detailsLayout.setOnClickListener(this);

            uninstallButton = (TextView) view.findViewById(R.id.btn_uninstall);
            Drawable uninstallColor = getHost().getThemeDrawable(R.drawable.ic_unload_pop);
            uninstallColor.setBounds(uninstallButton.getLeft(), uninstallButton.getTop(), uninstallButton.getRight(), uninstallButton.getBottom());
            uninstallButton.setCompoundDrawablesWithIntrinsicBounds(null, uninstallColor, null, null);
            uninstallLayout = (RelativeLayout) view.findViewById(R.id.lay_uninstall);
            actionViews.add(uninstallLayout);
            uninstallLayout.setOnClickListener(this);

            descText = (TextView) view.findViewById(R.id.txt_update_desc);
            timeText = (TextView) view.findViewById(R.id.txt_update_time);
            // descText is given the full screen width.
            int screenWidth = getHost().getWindowManager().getDefaultDisplay().getWidth();
            descText.setWidth(screenWidth);
        }
        return view;
    }

    /**
     * Runs after initState in the constructor, hiding icons and sizing the center-right area.
     */
    private void initializeViews() {
        hideIcons();
        updateCenterRightWidth();
    }

    @Override
    public Object getPrimaryKey() {
        return ((AppUpdateInfo) getData()).getIconUrl2();
    }

    /**
     * An empty corner-icon URL is returned as null rather than as an empty string.
     */
    @Override
    public Object getSecondaryKey() {
        String prefix = ((AppUpdateInfo) getData()).getCornerIconUrl();
        if (StringUtils.isEmpty(prefix))
            prefix = null;
        return prefix;
    }

    /**
     * Uses the key's hashCode as a decimal string for the cache name, checks the cache first and
     * downloads only on a miss. key must be non-null, and it must be a String for the download
     * call's cast.
     */
    @Override
    public Drawable getPlaceholder(Object key) {
        String iconUrl = key.hashCode() + "";
        Drawable drawable = ImageLoader.getCachedIconOfType(getHost(),
                iconUrl, false, ImageLoadType.ICON_ITEM_IMAGELOAD);
        if (drawable == null) {
            drawable = ImageLoader.downloadIconOfType(getHost(), iconUrl,
                    (String) key, false, ImageLoadType.ICON_ITEM_IMAGELOAD);
        }

        return drawable;
    }

    /**
     * super.onClick runs first. The layouts are compared by id and dereferenced without null
     * checks, so this needs createExpandView to have run. Each action is forwarded with its
     * ITEM_*_POS code only when a listener is set; a click on the description expands the row.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == openLayout.getId()) {
            if (actionListener != null)
                actionListener
                        .onResult(UpdateItemView.ITEM_OPEN_POS, this);
        } else if (id == ignoreLayout.getId()) {
            if (actionListener != null)
                actionListener
                        .onResult(UpdateItemView.ITEM_IGNORE_POS, this);
        } else if (id == cancelLayout.getId()) {
            if (actionListener != null) {
                actionListener
                        .onResult(UpdateItemView.ITEM_CANCEL_IGNORE_POS, this);
            }
        } else if (id == deleteLayout.getId()) {
            if (actionListener != null) {
                actionListener
                        .onResult(UpdateItemView.ITEM_DELETE_POS, this);
            }
        } else if (id == detailsLayout.getId()) {
            if (actionListener != null) {
                actionListener
                        .onResult(UpdateItemView.ITEM_DETAILS_POS, this);
            }
        } else if (id == uninstallLayout.getId()) {
            if (actionListener != null) {
                actionListener
                        .onResult(UpdateItemView.ITEM_UNINSTALL_POS, this);
            }
        } else if (id == descLayout.getId()) {
            setExpanded(true);
        }
    }

    /**
     * Posts one ProgressRefreshTask3 after 1000 ms. That task calls back here while the download
     * stays active, so the loop ends when the state changes or the host is finishing.
     */
    final void scheduleProgressRefresh() {
        getHost().postDelayed(
                new ProgressRefreshTask3(
                        this), 1000L);
    }

    /**
     * progress is the downloaded fraction, so 0.5 of a 10,000,000-byte file gives 5,000,000. The
     * "downloaded/total" text is posted to the host only while the download is in state 1.
     */
    @Override
    public void updateProgressText(float progress, float target) {
        if (leftInfoText != null) {
            Integer downloadState = downloadStateManager.getDownloadState(((AppUpdateInfo) getData()).getAid());
            if (downloadState != null && downloadState.intValue() == 1) {
                DownloadInfo downloadInfo = downloadStateManager
                        .getDownloadById(((AppUpdateInfo) getData()).getAid());
                // The lookup only runs once the manager reports state 1, and downloadInfo is used
                // here without a null check.
                String totalSize = SizeFormatter.formatSize(downloadInfo.getFileSize());
                int bytesDownloaded = (int) (downloadInfo
                        .getFileSize() * progress);
                String downloadingSize = SizeFormatter.formatSize(bytesDownloaded, true);
                // The texts are built on this thread and applied through JoinedPathTask posted to
                // the host.
                if (getHost() != null) {
                    getHost().post(new JoinedPathTask(this,
                            downloadingSize, totalSize));
                }
            }
        }
    }
}
