/*
 * Shows the detail screen for one app taken from the launching intent, and lets the user favorite
 * and share it. onCreate reads the intent extras into fields, appends navigation nodes and
 * registers this activity for favorite and download callbacks. createActionBar and
 * createContentView then build the title bar and a DetailTabLayout, which the lifecycle methods
 * drive. Favorite callbacks become numbered messages handled in onHandleMessage, and download
 * callbacks post refresh tasks. Sharing runs through helper tasks started from share and given
 * this activity; static accessors expose its private state and the Weibo, QQ/Qzone and WeChat send
 * paths. Successful shares from those three channels reach onShareSuccess, and runTask polls the
 * server for a task result.
 */
package com.priravan.market.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AccessTokenInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppShareInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FavoritesInfo;
import com.azyx.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.TaskPointManager;
import unnamed.ActionBarView;
import unnamed.ActionItemData;
import unnamed.DialogBuilder;
import unnamed.NavigationPath;
import unnamed.ApiResponseListener;
import unnamed.AppDetailIntroPage;
import unnamed.ConfigBase;
import unnamed.AppPageType;
import unnamed.AppPrefs;
import unnamed.BaseDialog;
import unnamed.DismissDialogListener2;
import unnamed.TitleActionBarItem;
import unnamed.CompletedDownloadsTask;
import unnamed.DetailTabLayout;
import unnamed.DeviceInfo2;
import unnamed.DownloadListener;
import unnamed.DownloadManager2;
import unnamed.ImageUtils;
import unnamed.FavoritesListener;
import unnamed.ImageLoader;
import unnamed.OpenAppDetailsListener;
import unnamed.Logger;
import unnamed.NoCompletedDownloadsTask;
import unnamed.OnBackClickListener;
import unnamed.OnMenuItemSelectedListener;
import unnamed.TaskSyncInfo;
import unnamed.ResultCallback;
import unnamed.ShareItemClickListener;
import unnamed.ShareListAdapter;
import unnamed.ShareLoadTask;
import unnamed.ShareResultHub;
import unnamed.ShareRewardTask;
import unnamed.BehaviorAnalyzer;
import unnamed.AppStorage;
import unnamed.StringUtils;
import unnamed.TaskInfo;
import unnamed.SyncTaskResultRequest;
import unnamed.TaskExecutor;
import unnamed.TaskManager;
import unnamed.WeiboMultiSendTask;
import unnamed.WeiboResponseListener;
import unnamed.WeiboSendCallback;
import unnamed.WeiboSendTask;
import unnamed.WeiboShareAuthListener;
import unnamed.WeixinApi;
import unnamed.WeixinMessageRequest;
import unnamed.WeixinResponse;

/**
 * The activity implements every listener interface itself, so the share SDKs, the favorites
 * manager and the download manager call back into this instance. The favorite and download
 * registrations are made in onCreate and detached again in onDestroy.
 */
public class AppDetailsActivity extends ActionBarActivity implements
        OnMenuItemSelectedListener, OnBackClickListener, View.OnClickListener,
        IUiListener, FavoritesListener, DownloadListener,
        WeiboResponseListener, ApiResponseListener {
    /**
     * Detail record read from the intent. When the intent is present it is never null after
     * readIntentExtras, because a missing extra is replaced by an empty AppInfo. Its name,
     * package, id and image URLs feed the title, the share texts and the favorite checks.
     */
    private AppInfo appInfo;

    /**
     * Value of EXTRA_DATA_TYPE, 3 when absent. A value of 4 makes onCreate append one extra
     * navigation node.
     */
    private int dataType;

    private boolean backToHome;

    private TitleActionBarItem actionBarHelper;

    private ResultCallback infoListener;

    public boolean exitRequested = false;

    /**
     * Bit flags from EXTRA_AUTODOWN. Bit 0x01 or 0x02 makes hasAutoDown true, and 0x02 alone
     * decides isAutoDownOnly. Example: 1 gives true/false, 2 or 3 gives true/true, and 0 gives
     * false/false.
     */
    private int autoDownFlags = 0x00;

    /**
     * Value of EXTRA_DATA_ADS_TYPE, 0 when absent. A value of 1 adds the same extra navigation
     * node as a data type of 4.
     */
    private int adsType;

    private long pushId;

    /**
     * True only when EXTRA_OPEN_SHARE_DIALOG equals 1; any other value, including an absent extra,
     * leaves it false.
     */
    private boolean openShareDialog = false;

    private String mapId;

    private IWeiboShareAPI weiboApi;

    /**
     * Weibo token that authorizeWeibo loads from AppPrefs and isAuthValid then checks. isAuthValid
     * dereferences it, so that load must come first.
     */
    private AccessTokenInfo accessToken;

    /**
     * Created only when the stored token fails isAuthValid. onActivityResult forwards results to
     * it while weiboAuthPending is set and the result intent is non-null.
     */
    private SsoHandler ssoHandler;

    /**
     * Set by helper code through the static setter. While it is true, onActivityResult passes
     * activity results on to ssoHandler.
     */
    private boolean weiboAuthPending;

    private Tencent tencent;

    /**
     * Set by helper code through the static setter. While it is true and tencent exists,
     * onActivityResult passes activity results on to tencent.
     */
    private boolean qqAuthPending;

    private DetailTabLayout detailView;

    /**
     * Adapter of the share dialog grid, replaced each time showShareDialog builds a dialog.
     * onResume calls notifyDataSetChanged on it once one exists.
     */
    private ShareListAdapter shareAdapter;

    private AppPrefs appSettings;

    /**
     * Share configuration supplied by helper code through setShareConfig. authorizeWeibo reads its
     * model and resolution values, so it must be set before a Weibo authorization starts.
     */
    private DeviceInfo2 shareConfig = null;

    /**
     * Tab requested by the intent, defaulting to the APPDETAIL code. onCreate selects it only when
     * it differs from that default.
     */
    private int tabIndex;

    private boolean forceRefresh;

    /**
     * Last share dialog built. showShareDialog builds a new one only when this is null or not
     * showing, so repeated share requests do not stack dialogs.
     */
    private BaseDialog shareDialog;

    /**
     * Static accessors let the share and task helpers that receive this activity reach its
     * private state.
     */
    public static AppInfo getAppInfo(AppDetailsActivity activity) {
        return activity.appInfo;
    }

    public static AppPrefs getAppSettings(AppDetailsActivity activity) {
        return activity.appSettings;
    }

    public static AccessTokenInfo getAccessToken(AppDetailsActivity activity) {
        return activity.accessToken;
    }

    public static DeviceInfo2 getShareConfig(AppDetailsActivity activity) {
        return activity.shareConfig;
    }

    public static void setShareConfig(AppDetailsActivity activity, DeviceInfo2 config) {
        activity.shareConfig = config;
    }

    public static IWeiboShareAPI getWeiboApi(AppDetailsActivity activity) {
        return activity.weiboApi;
    }

    public static void setWeiboApi(AppDetailsActivity activity, IWeiboShareAPI api) {
        activity.weiboApi = api;
    }

    public static void setWeiboAuthPending(AppDetailsActivity activity, boolean pending) {
        activity.weiboAuthPending = pending;
    }

    public static Tencent getTencent(AppDetailsActivity activity) {
        return activity.tencent;
    }

    public static void setTencent(AppDetailsActivity activity, Tencent tencent) {
        activity.tencent = tencent;
    }

    public static void setQqAuthPending(AppDetailsActivity activity, boolean pending) {
        activity.qqAuthPending = pending;
    }

    /**
     * Exposes buildShareText: uri chooses between the link and the message text, and type is the
     * share channel listed above that method.
     */
    public static String getShareText(AppDetailsActivity activity, boolean uri, int type) {
        return activity.buildShareText(uri, type);
    }

    public static void showShareDialog(AppDetailsActivity activity, Vector vector) {
        activity.showShareDialog(vector);
    }

    public static void authorizeWeibo(AppDetailsActivity activity, AppShareInfo info) {
        activity.authorizeWeibo(info);
    }

    public static void dispatchWeiboSend(AppDetailsActivity activity, boolean enableText, boolean enableImageObject,
            boolean enableWebpageObject, boolean enableImageUri, boolean enableVideo, boolean enableMusic) {
        activity.dispatchWeiboSend(enableText, enableImageObject, enableWebpageObject, enableImageUri, enableVideo,
                enableMusic);
    }

    public static ImageObject buildImageObject(AppDetailsActivity activity) {
        return activity.buildImageObject();
    }

    public static WebpageObject buildWebpageObject(AppDetailsActivity activity) {
        return activity.buildWebpageObject();
    }

    public static void shareToQzone(AppDetailsActivity activity, AppShareInfo info) {
        activity.shareToQzone(info);
    }

    public static void shareToWeixin(AppDetailsActivity activity, AppShareInfo info) {
        activity.shareToWeixin(info);
    }

    public static void runTask(AppDetailsActivity activity, TaskSyncInfo data) {
        activity.runTask(data);
    }

    public static void handleTaskResult(AppDetailsActivity activity, TaskSyncInfo data) {
        activity.handleTaskResult(data);
    }

    /**
     * Returns the tab layout made by createContentView. It is null before that call and after
     * onDestroy.
     */
    public DetailTabLayout initViews() {
        return detailView;
    }

    public long getPushId() {
        return pushId;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean hasAutoDown() {
        return (autoDownFlags & 0x01) > 0 || (autoDownFlags & 0x02) > 0;
    }

    public boolean isAutoDownOnly() {
        return (autoDownFlags & 0x02) > 0;
    }

    public boolean isBackToHome() {
        return backToHome;
    }

    public String getMapId() {
        return mapId;
    }

    public boolean isOpenShareDialog() {
        return openShareDialog;
    }

    /**
     * Builds the title bar, routes its back action to onBackClick and sets the title. appInfo must
     * already be set, because updateTitle reads it.
     */
    @Override
    public ActionBarView createActionBar() {
        actionBarHelper = new TitleActionBarItem(this);
        actionBarHelper.setItemVisibility(-4, View.VISIBLE);

        actionBarHelper.setListener((OnBackClickListener) this);

        updateTitle();

        return actionBarHelper;
    }

    /**
     * Uses the app name when present and otherwise the themed default detail title. onDataLoaded
     * calls it again, so a name that arrives later replaces the default.
     */
    private void updateTitle() {
        String title = appInfo.getAppName();
        if (title == null) {
            actionBarHelper.setTitle(getThemeString(R.string.detail_actionbar_title));
        } else {
            actionBarHelper.setTitle(title);
        }
    }

    /**
     * The intent extras are read before anything else, so appInfo and the flags are in place for
     * createActionBar and createContentView, both of which dereference appInfo. The navigation
     * nodes are also appended before super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppManager appManager = AppManager.getInstance(this);
        appSettings = AppPrefs.getInstance(this);

        readIntentExtras();
        // Either condition appends one extra fixed navigation node ahead of the detail page's own
        // node. onDestroy later removes nodes back to the detail node.
        if (dataType == 4 || adsType == 1) {
            NavigationPath.appendPath(196611);
        }
        NavigationPath.appendPath(17825792);
        super.onCreate(savedInstanceState);

        // Listeners are registered after super.onCreate. detailView is checked for null because it
        // exists only once createContentView has run.
        setItemClickListener(this);
        DownloadManager2.getInstance(this).addDownloadListener(this);
        appManager.addFavoritesListener(0, this);
        if (tabIndex != AppPageType.APPDETAIL.getCode() && detailView != null) {
            detailView.selectTab(tabIndex);
        }
    }

    /**
     * Resumes the tabs, refreshes the share grid when one has been built and resyncs the favorite
     * control. It also closes the share install prompt that onCreateDialog builds for id 15.
     */
    @Override
    protected void onResume() {
        super.onResume();
        detailView.resumeTabs();
        if (shareAdapter != null) {
            shareAdapter.notifyDataSetChanged();
        }
        
        updateFavoriteState();
        dismissDialogSafe(15);
    }

    /**
     * Pauses the tabs. Like onResume, this dereferences detailView without a null check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        detailView.pauseTabs();
    }

    @Override
    public boolean isContentAtTop() {
        return false;
    }

    /**
     * Builds the tab layout from the current orientation, the intent's appInfo and forceRefresh.
     * The result is kept in detailView, which the lifecycle methods and the message handler use.
     */
    @Override
    public View createContentView() {
        detailView = new DetailTabLayout(this, isLandscape(), appInfo,
                forceRefresh);
        return detailView;
    }

    @Override
    public void onClick(View v) {
        if (MarketApplication.isNetworkUnavailable()) {
            return;
        }

        if (appInfo.getAid() <= 0) {
            return;
        }
    }

    /**
     * The QQ and Qzone calls pass this activity as their IUiListener, so cancel, error and
     * completion land in these three methods. Only completion leads on to onShareSuccess.
     */
    @Override
    public void onCancel() {
        Logger.error("qq分享取消");
    }

    @Override
    public void onError(UiError error) {
        Logger.error("qq 分享错误");
    }

    @Override
    public void onComplete(Object response) {
        Logger.error("qq == 分享成功");
        onShareSuccess();
    }

    /**
     * Weibo result codes: 0 triggers the reward path, 1 and 2 are only logged, and any other code
     * is ignored.
     */
    @Override
    public void onShareResponse(BaseResponse response) {
        switch (response.errCode) {
            case 0:
                onShareSuccess();
                Logger.error("微博分享成功");
                break;
            case 1:
                Logger.error("微博分享取消");
                break;
            case 2:
                Logger.error("微博分享失败");
                break;
        }
    }

    /**
     * WeChat result codes: 0 triggers the reward path, -2 and -3 are only logged, and other codes
     * are ignored.
     */
    @Override
    public void onApiResponse(WeixinResponse response) {
        switch (response.errCode) {
            case 0:
                onShareSuccess();
                Logger.error("微信分享成功");
                break;
            case -2:
                Logger.error("微信分享取消");
                break;
            case -3:
                Logger.error("微信分享失败");
                break;
        }
    }

    /**
     * Common end of a successful QQ, Weibo or WeChat share. The reward task runs on TaskExecutor
     * and is skipped while AppPrefs reports a land token.
     */
    public void onShareSuccess() {
        if (!appSettings.hasLandToken()) {
            TaskExecutor.execute(new ShareRewardTask(this));
        }
    }

    /**
     * Polls for the task result until the server reports completion or requestCount reaches 50.
     * Each round blocks the calling thread, then runs SyncTaskResultRequest synchronously, and a
     * non-200 status stops polling. Code 0 means not done yet: the count is raised and the method
     * recurses. Example: with queryWait 2 and a starting count of 0, a result that never arrives
     * costs at most 50 rounds and about 100 s of sleeping.
     */
    private void runTask(TaskSyncInfo data) {
        if (data.getRequestCount() < 50) {
            try {
                // queryWait is in seconds and is converted to milliseconds here. An interrupt only
                // prints the stack trace, and the request still runs.
                Thread.sleep(data.getQueryWait() * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            TaskSyncInfo taskResultData = new TaskSyncInfo();
            // The response is parsed into a fresh taskResultData, so data keeps the log id and
            // request count across rounds.
            int httpCode = new SyncTaskResultRequest(this).setParams(
                    data.getSyncLogid(), data.getRequestCount())
                    .setResponseArgs(new Object[] { taskResultData }).execute();
            if (httpCode != 200) {
                return;
            }

            switch (taskResultData.getCode()) {
                case 0: {
                    Logger.error("TaskResult:" + data.getFinishTime());
                    data.incrementRequestCount();
                    runTask(data);
                    break;
                }
                // Code 1 means the task finished; the fresh result carries the quantities and
                // points used for the message and the task update.
                case 1:
                    handleTaskResult(taskResultData);
                    break;
                // Any other code ends polling. It may show an error toast, and a code of 53003
                // held by data asks TaskManager to reload its tasks.
                default: {
                    Logger.error("TaskResult:" + data.getFinishTime());
                    if (TaskManager.getInstance(this).isErrorCode(
                            data.getCode())) {                     
                        showToastSafe(getString(R.string.task_user_info_error), Toast.LENGTH_SHORT);
                    }

                    if (data.getCode() == 53003) {
                        TaskManager.getInstance(this).refreshTasks();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Reports a finished share task through TaskManager. Totals of 0, -1 and 1 give the plain
     * message with points (0 also logs first); larger totals give the progress message, for
     * example finished 2 of 5 with 10 points. If TaskManager knows the task type, that task gets
     * the new counts and finish time, the points go to TaskPointManager and listeners are
     * notified. An unknown type adds no points.
     */
    private void handleTaskResult(TaskSyncInfo taskResultData) {
        TaskManager manager = TaskManager.getInstance(this);
        switch (taskResultData.getTotalQty()) {
            case 0:
                Logger.error("res data totalQty error!");
            case -1:
            case 1:
                manager.addAction(getString(R.string.task_toast_share_app_ok,
                        taskResultData.getPoint()));
                break;
            default:
                manager.addAction(getString(
                        R.string.task_toast_share_app_ok_progress,
                        taskResultData.getFinishedQty(),
                        taskResultData.getTotalQty(),
                        taskResultData.getPoint()));
                break;
        }

        TaskInfo task = manager.findTask(taskResultData.getTaskType());
        if (task != null) {
            task.setFinishedNum(taskResultData.getFinishedQty());
            task.setTotalNum(taskResultData.getTotalQty());
            task.setFinishTime(taskResultData.getFinishTime());
            TaskPointManager.getInstance().addPoints(taskResultData.getPoint());

            manager.notifyListeners();
        }
    }

    /**
     * Every result goes to the tab layout first. Weibo SSO and QQ get it only while their
     * authorization is pending, and Weibo also needs a non-null data intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.detailView.onActivityResult(requestCode, resultCode, data);

        if (weiboAuthPending && ssoHandler != null && data != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (qqAuthPending && tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Applies the favorite UI updates that the favorites callbacks send as messages. Codes 1 and 2
     * show the unfavorite control, 1 with the added toast. Codes 3 and 0 show the favorite
     * control, 3 with the removed toast only when this activity is in the foreground. The intro
     * page may be null, and then only the toast applies.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        // detailView is null after onDestroy, so messages that arrive late are dropped here.
        if (detailView == null) {
            return;
        }

        AppDetailIntroPage detailView = this.detailView.getDetailTab();
        switch (msg.what) {
            case 1:
                if (detailView != null) {
                    detailView.setDelFavClickable(true);
                    detailView.showUnfavorite();
                }
                showToastSafe(getThemeString(R.string.add_favorites_success_tip), Toast.LENGTH_LONG);
                break;
            case 2:
                if (detailView != null) {
                    detailView.setDelFavClickable(true);
                    detailView.showUnfavorite();
                }
                break;
            case 3:
                if (detailView != null) {
                    detailView.setFavClickable(true);
                    detailView.showFavorite();
                }
                if (getForegroundActivity() == this) {
                    showToastSafe(getThemeString(R.string.remove_favorites_success_tip), Toast.LENGTH_LONG);
                }
                break;
            case 0:
                if (detailView != null) {
                    detailView.setFavClickable(true);
                    detailView.showFavorite();
                }
                break;
        }
    }

    /**
     * Only id 15 is built here; every other id goes to the superclass.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle state) {
        final Dialog dialog;
        switch (id) {
            // The bundle must hold the app name and package. A SHARE_WEIBO_ERROR of 2 picks the
            // environment message; any other value, including an absent one, picks the
            // not-installed message. The positive action goes through OpenAppDetailsListener with
            // that package.
            case 15: {
                final String shareName = state.getString("EXTRA_SHARE_APP_NAME");
                final String shareApp = state.getString("EXTRA_SHARE_APP_PKG");
                
                DialogBuilder builder = new DialogBuilder(this);
                builder.setTitle(getThemeString(R.string.dlg_title_common))
                    .setButtonBarVisible(true);
                if (state.getInt("SHARE_WEIBO_ERROR") == 2) {
                    builder.setMessage(getThemeString(R.string.weibo_share_environment_error, shareName));
                } else {
                    builder.setMessage(getThemeString(R.string.dlg_app_share_uninstalled, shareName));
                }
                builder.setNegativeText(R.string.cancel)
                    .setNegativeListener(new DismissDialogListener2(this))
                    .setPositiveText(getThemeString(R.string.dlg_app_share_go_install))
                    .setContentClickListener(new OpenAppDetailsListener(this, shareApp, shareName));
                
                dialog = builder.getDialog();
                break;
            }
            default:
                dialog = super.onCreateDialog(id, state);
                break;
        }

        return dialog;
    }

    /**
     * Loading runs on TaskExecutor, and ShareLoadTask is given this activity.
     */
    public final void share() {
        TaskExecutor.execute(new ShareLoadTask(this));
    }

    /**
     * Builds the share grid dialog around the given vector, which both the adapter and the click
     * listener receive. It is shown as dialog 14 and counted under SHARE_5400. The width is 98% of
     * the portrait screen width, truncated (1080 px gives 1058), and -2 is the wrap-content
     * height.
     */
    private void showShareDialog(Vector vector) {
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareAdapter = new ShareListAdapter(this, vector);
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle(getThemeString(R.string.share_dialog_title));
            builder.setGridContent(shareAdapter);
            builder.setButtonBarVisible(false);
            builder.applyShareStyle();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            builder.setWindowSize((int) (getPortScreenWidth() * 0.98), -2);
            shareDialog = builder.getDialog();
            // The grid is reached through the built dialog's content layout, so this styling has
            // to come after getDialog.
            GridView gridView = (GridView) shareDialog.getContentLayout().getContentView();
            int padding = getThemeDimensionPixel(R.dimen.dlg_share_list_padding);
            gridView.setPadding(0, padding, 0, padding);
            gridView.setVerticalSpacing(getThemeDimensionPixel(R.dimen.dlg_share_list_vertical_spacing));
            // Removes the selector, the background and the cache color hint, so the grid draws no
            // highlight or backdrop of its own.
            gridView.setSelector(R.drawable.nothing);
            gridView.setBackgroundDrawable(null);
            gridView.setCacheColorHint(0);
            gridView.setOnItemClickListener(new ShareItemClickListener(this, vector));
            showDialogSafe(14, shareDialog);
            BehaviorAnalyzer.getInstance(this).addCount("SHARE_5400", 1);
        }
    }

    /**
     * Registers this activity with ShareResultHub so Weibo responses reach onShareResponse, then
     * reloads the saved token. With a valid token it sends at once with the text and image flags.
     * Otherwise SSO authorization starts with WeiboShareAuthListener, using shareConfig's model
     * and resolution as the first two AuthInfo values, so shareConfig must be set first.
     */
    private void authorizeWeibo(AppShareInfo info) {
        ShareResultHub.getInstance().setShareListener(this);

        accessToken = appSettings.loadSinaToken();
        if (!isAuthValid()) {
            AuthInfo authInfo = new AuthInfo(this, shareConfig.getModel(),
                    shareConfig.getResolution(),
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ssoHandler = new SsoHandler(this, authInfo);
            // 使用 SsoHandler 来实现客户端微博登录
            ssoHandler.authorize(new WeiboShareAuthListener(this));
        } else {
            dispatchWeiboSend(true, true, false, false, false, false);
        }
    }

    /**
     * A token is valid when it is non-empty, its lifetime and save time are both non-zero, and the
     * milliseconds since saving do not exceed the lifetime. Example: saved at T with a lifetime of
     * 3600000, it is valid up to T+3600000 and invalid one millisecond later.
     */
    private boolean isAuthValid() {
        String token = this.accessToken.getToken();
        long expires = this.accessToken.getExpiresIn();
        long timeStamp = this.accessToken.getSaveTime();

        return !StringUtils.isEmpty(token) && expires != 0 && timeStamp != 0
                && (System.currentTimeMillis() - timeStamp <= expires);
    }

    /**
     * weiboApi must already be set through setWeiboApi. A client reporting support level 10351 or
     * higher takes the multi-message path and a lower level the single-message path. A client
     * without API support gets a version toast instead.
     */
    private void dispatchWeiboSend(boolean enableText,
            boolean enableImageObject, boolean enableWebpageObject,
            boolean enableImageUri, boolean enableVideo, boolean enableMusic) {
        if (weiboApi.isWeiboAppSupportAPI()) {
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                sendMultiWeibo(enableText, enableImageObject,
                        enableWebpageObject, enableImageUri, enableVideo,
                        enableMusic);
            } else {
                sendSingleWeibo(enableText, enableImageObject,
                        enableWebpageObject, enableImageUri, enableVideo);
            }
        } else {
            showToastSafe(getThemeString(R.string.weibo_share_version_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * With the image flag, the message goes to WeiboSendTask on TaskExecutor. Otherwise it is sent
     * at once, with the current millisecond time as the transaction id.
     */
    private void sendSingleWeibo(boolean enableText, boolean enableImageObject,
            boolean enableWebpageObject, boolean enableImageUri,
            boolean enableVideo) {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        if (enableText) {
            weiboMessage.mediaObject = buildTextObject();
        }
        if (enableImageObject) {
            TaskExecutor.execute(new WeiboSendTask(this, weiboMessage));
        } else {
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            weiboApi.sendRequest(this, request);
        }
    }

    /**
     * Text is attached directly. The webpage flag starts WeiboMultiSendTask, and the image flag
     * hands the message to WeiboSendCallback, both on TaskExecutor. Without the image flag the
     * message is sent at once, with a millisecond timestamp as the transaction id.
     */
    private void sendMultiWeibo(boolean enableText, boolean enableImageObject,
            boolean enableWebpageObject, boolean enableImageUri,
            boolean enableVideo, boolean enableMusic) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (enableText) {
            weiboMessage.textObject = buildTextObject();
        }
        if (enableWebpageObject) {
            TaskExecutor.execute(new WeiboMultiSendTask(this, weiboMessage));
        }

        if (enableImageObject) {
            TaskExecutor.execute(new WeiboSendCallback(this, weiboMessage));
        } else {
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            weiboApi.sendRequest(this, request);
        }
    }

    /**
     * Weibo text uses share type 1, which in buildShareText appends the Weibo-tagged link in both
     * of its text branches.
     */
    private TextObject buildTextObject() {
        TextObject textObj = new TextObject();
        textObj.text = buildShareText(false, 1);

        return textObj;
    }

    /**
     * Fills a Weibo web card from appInfo with a fresh GUID and, when loadDrawable returns one,
     * the icon as thumbnail. The action URL is the type-1 link and the default text is the type-1
     * message.
     */
    private WebpageObject buildWebpageObject() {
        WebpageObject webpageObj = new WebpageObject();
        webpageObj.identify = Utility.generateGUID();
        webpageObj.title = appInfo.getAppName();
        webpageObj.description = appInfo.getBriefDescription();
        String imageUrl = getShareImageUrl(1);
        Drawable thumb = loadDrawable(imageUrl);
        if (thumb != null) {
            webpageObj.setThumbImage(((BitmapDrawable) thumb).getBitmap());
        }
        webpageObj.actionUrl = buildShareText(true, 1);
        webpageObj.defaultText = buildShareText(false, 1);

        return webpageObj;
    }

    /**
     * Returns null unless the icon loads as a BitmapDrawable and its cached file passes the size
     * check below. The bitmap is re-encoded as PNG into imageData. imagePath is looked up under
     * the URL's hashCode, the same name loadDrawable caches under.
     */
    private ImageObject buildImageObject() {
        ImageObject imageObj = null;
        String imageUrl = getShareImageUrl(1);
        Drawable drawable = loadDrawable(imageUrl);
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        ImageObject newImageObj = new ImageObject();

        BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
        Bitmap bmp = bmpDrawable.getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        byte[] data = baos.toByteArray();

        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        newImageObj.imageData = data;
        String fileName = String.valueOf(imageUrl.hashCode());
        newImageObj.imagePath = AppStorage.getIconPathOrFallback(
                getBaseContext(), fileName);
        // Any exception while checking the file leaves imageObj null.
        try {
            File f = new File(newImageObj.imagePath);
            // only an existing, non-empty file of at most 10 MB is used
            if (f.exists() && f.length() != 0 && f.length() <= 10 * 1024 * 1024) {
                imageObj = newImageObj;
            }
        } catch (Exception e) {

        }

        return imageObj;
    }

    /**
     * Only share types 2 (Qzone) and 6 (QQ friend) send anything, and nothing happens while
     * tencent is unset. Qzone takes a list of image URLs; QQ takes a single URL plus this app's
     * name joined with the Tencent app id. Results come back to this activity as IUiListener.
     */
    private void shareToQzone(AppShareInfo info) {
        if (tencent != null) {
            Bundle params = new Bundle();
            int type = info.getIndex();
            if (type == 2) {
                params.putInt("req_type", 1);
                params.putString("title", appInfo.getAppName());
                params.putString("summary", buildShareText(false, 2));
                params.putString("targetUrl", buildShareText(true, 2));
                ArrayList<String> imageUrl = new ArrayList<String>();
                imageUrl.add(getShareImageUrl(type));
                params.putStringArrayList("imageUrl", imageUrl);

                tencent.shareToQzone(this, params, this);
            } else if (type == 6) {
                params.putInt("req_type", 1);
                params.putString("title", appInfo.getAppName());
                params.putString("summary", buildShareText(false, 6));
                params.putString("targetUrl", buildShareText(true, 6));
                params.putString("imageUrl", getShareImageUrl(type));
                params.putString("appName", getString(R.string.app_name) + tencent.getAppId());
                tencent.shareToQQ(this, params, this);
            }

        }
    }

    // Share types: 0 sms, 1 weibo, 2 qzone, 3 weixin friend, 4 weixin circle, 6 qq friend.
    private final String buildShareText(boolean uri, int type) {
        // With uri true, returns the link. The configured template is formatted with the app id
        // when sharing is enabled, or with the package otherwise, and an empty template falls back
        // to a fixed base URL plus the package. An azfrom query naming the channel is then
        // appended. Example: empty template, package com.a.b and type 1 give the base followed by
        // com.a.b?azfrom=weibo. Unlisted types get no query.
        String urlScheme;
        final AppPrefs amount = AppPrefs.getInstance(this);

        if (uri) {
            String url = null;
            if (getPackageName().equals(appInfo.getAppName())) {
                url = amount.getShareInviteText();
            } else {
                url = amount.getShareDetailUrl();
            }

            if (StringUtils.isEmpty(url)) {
                urlScheme = "http://www.market.example/pkg/"
                        + appInfo.getPackageName();
            } else {
                urlScheme = String.format(
                        url,
                        amount.isShareEnabled() ? appInfo.getAid()
                                : appInfo.getPackageName());
            }

            switch (type) {
                case 0:
                    urlScheme += "?azfrom=sms";
                    break;
                case 1:
                    urlScheme += "?azfrom=weibo";
                    break;
                case 2:
                    urlScheme += "?azfrom=qqzone";
                    break;
                case 6:
                    urlScheme += "?azfrom=qqfriend";
                    break;
                case 3:
                    urlScheme += "?azfrom=weixinfriend";
                    break;
                case 4:
                    urlScheme += "?azfrom=weixincircle";
                    break;
                default:
                    break;
            }
        } else {
            // With uri false, returns the message text. An empty configured text is replaced by
            // the themed share_name phrase, using share_name_where_all for types 1, 2 and 4 and
            // share_name_where_you for 0, 3 and 6; types 0 and 1 also append the link. An unlisted
            // type gives an empty string.
            String baseText = null;

            // Sharing this application's own package uses the invite text instead of the detail
            // text.
            if (getPackageName().equals(appInfo.getPackageName())) {
                baseText = amount.getShareInviteText();
            } else {
                baseText = amount.getShareDetailText();
            }
            if (StringUtils.isEmpty(baseText)) {
                StringBuilder sb = new StringBuilder();
                switch (type) {
                    case 1:
                        sb.append(getThemeString(R.string.share_name, appInfo.getAppName(),
                                getThemeString(R.string.share_name_where_all)));
                        sb.append(buildShareText(true, type));
                        break;
                    case 2:
                        sb.append(getThemeString(R.string.share_name, appInfo.getAppName(),
                                getThemeString(R.string.share_name_where_all)));
                        break;
                    case 6:
                        sb.append(getThemeString(R.string.share_name,
                                appInfo.getAppName(), getThemeString(R.string.share_name_where_you)));
                        break;
                    case 3:
                        sb.append(getThemeString(R.string.share_name,
                                appInfo.getAppName(), getThemeString(R.string.share_name_where_you)));
                        break;
                    case 4:
                        sb.append(getThemeString(R.string.share_name, appInfo.getAppName(),
                                getThemeString(R.string.share_name_where_all)));
                        break;
                    case 0:
                        sb.append(getThemeString(R.string.share_name,
                                appInfo.getAppName(), getThemeString(R.string.share_name_where_you)));
                        sb.append(buildShareText(true, type));
                        break;
                    default:
                        break;
                }

                baseText = sb.toString();
            } else {
                // A configured text has any %s filled with the app name, and types 0, 1 and 2 then
                // append the link. Example: "Try %s: " for app Foo with type 0 gives "Try Foo: "
                // followed by the sms-tagged link. Other types return the text unchanged.
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                        if (baseText.contains("%s")) {
                            baseText = String.format(baseText,
                                    appInfo.getAppName());
                        }
                        baseText += buildShareText(true, type);
                        break;
                    case 6:
                    case 3:
                    case 4:
                        if (baseText.contains("%s")) {
                            baseText = String.format(baseText,
                                    appInfo.getAppName());
                        }
                        break;
                }
            }

            urlScheme = baseText;
        }

        return urlScheme;
    }

    /**
     * Looks the icon up in the cache under the URL's hashCode and, on a miss, downloads it under
     * that name; the result is null if both fail. The method is synchronized on the activity, so
     * loads from several share tasks run one at a time. uri must be non-null.
     */
    private synchronized Drawable loadDrawable(String uri) {
        String fileName = String.valueOf(uri.hashCode());
        Drawable drawable = ImageLoader.getCachedIcon(this,
                fileName, false);
        if (drawable == null) {
            drawable = ImageLoader.downloadIcon(this, fileName, uri,
                    false);
        }
        return drawable;
    }

    /**
     * Registers this activity with ShareResultHub for onApiResponse, then sends a WeChat web card.
     * The link and text come from buildShareText for the same type, the title is the app name, and
     * the thumbnail is the icon as PNG when it loads. Type 3 targets scene 0 and type 4 scene 1;
     * other types keep the request's default scene.
     */
    private void shareToWeixin(AppShareInfo info) {
        ShareResultHub.getInstance().setApiListener(this);
        int type = info.getIndex();

        final String imageUrl = getShareImageUrl(type);

        String shareText = buildShareText(false, type);

        // The WeChat app id comes from the stored WeChat config's model value, not from the
        // shareConfig field that Weibo uses.
        DeviceInfo2 shareConfig = appSettings.loadWeixinShareConfig();
        WeixinApi api = WXAPIFactory.createWXAPI(this, shareConfig.getModel(), true);
        api.registerApp(shareConfig.getModel());
        WXWebpageObject appObj = new WXWebpageObject();
        appObj.webpageUrl = buildShareText(true, type);

        WXMediaMessage msg = new WXMediaMessage(appObj);
        msg.title = appInfo.getAppName();
        msg.description = shareText;

        if (imageUrl != null) {
            Drawable d = loadDrawable(imageUrl);
            if (d != null) {
                msg.thumbData = ImageUtils.bitmapToPng(ImageUtils
                        .drawableToBitmap(d));
                Logger.debug(msg.thumbData.length / 1024 + "====");
            }
        }
        msg.mediaObject = appObj;

        // 调用api接口发送数据到微信
        WeixinMessageRequest req = new WeixinMessageRequest();
        req.transaction = "market:" + System.currentTimeMillis();
        req.message = msg;
        if (type == 3) {
            req.scene = 0;
        } else if (type == 4) {
            req.scene = 1;
        }
        
        api.sendReq(req);
    }

    /**
     * WeChat types 3 and 4 use the origin path and all other types the raw icon URL. A null or
     * empty choice falls back to the second icon URL when that is non-empty, so the result can
     * still be null or empty.
     */
    private String getShareImageUrl(int type) {
        String imageRawUrl2 = appInfo.getIconUrl2();
        String imageRawUrl = null;
        switch (type) {
            case 3:
            case 4:
                imageRawUrl = appInfo.getOriginPath();
                break;
            default:
                imageRawUrl = appInfo.getIconRawUrl();
                break;
        }

        if (imageRawUrl == null || StringUtils.isEmpty(imageRawUrl)) {
            if (imageRawUrl2 != null && !StringUtils.isEmpty(imageRawUrl2)) {
                imageRawUrl = imageRawUrl2;
            }
        }

        return imageRawUrl;
    }

    /**
     * Pauses the tab layout in landscape and passes false to setPaused for any other orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandcape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        detailView.setPaused(isLandcape);
    }

    /**
     * The first back press only closes an open expanded menu. Otherwise exitRequested is set and
     * finishToHome runs. Returning true marks the key as handled.
     */
    @Override
    protected boolean onBackKeyPressed() {
        if (isExpandedMenuShown()) {
            hideExpandedMenu();
        } else {
            exitRequested = true;
            finishToHome();
        }

        return true;
    }

    @Override
    public void onBackClick() {
        finishToHome();
    }

    /**
     * Hands the parsed detail data to infoListener when one is set, then refreshes the title,
     * which may now carry the app name.
     */
    public void onDataLoaded(ConfigBase parser) {
        if (infoListener != null) {
            infoListener.onResult(parser);
        }

        updateTitle();
    }

    /**
     * Navigation nodes are unwound before super.onDestroy. detailView is nulled after destroy, so
     * onHandleMessage and updateFavoriteState skip late work, and the favorite and download
     * listeners are detached.
     */
    @Override
    protected void onDestroy() {
        NavigationPath.removeBackwardTo(17825792, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        super.onDestroy();
        detailView.destroy();
        detailView = null;
        AppManager.getInstance(this).removeFavoritesListener(this);
        DownloadManager2.getInstance(this).unregisterObserver(this);
        DownloadManager2.getInstance(this).unregisterCallback(this);
    }

    /**
     * The refresh is posted rather than run inline, so it executes through the activity's post
     * queue whichever thread calls in.
     */
    @Override
    public void onFavoritesLoaded() {
        post(new Runnable() {

            @Override
            public void run() {
                updateFavoriteState();
            }
        });

    }

    /**
     * Only changes for this app's package pass. init maps to message 1 and otherwise to 0, both
     * handled in onHandleMessage.
     */
    @Override
    public void onFavoriteChangedWithFlags(boolean init, boolean changed,
            FavoritesInfo info) {
        if (info != null
                && appInfo.getPackageName().equals(info.getPackageName())) {
            sendMessage(init ? 1 : 0, info);
        }
    }

    /**
     * Same package filter; apply maps to message 3 and otherwise to 2.
     */
    @Override
    public void onFavoriteChanged(boolean apply, FavoritesInfo info) {
        if (info != null
                && appInfo.getPackageName().equals(info.getPackageName())) {
            sendMessage(apply ? 3 : 2, info);
        }
    }

    /**
     * Only items of type 24 start an activity. Id 25 opens downloads, 26 opens the main screen on
     * tab 4 in a new task without history, and 27 opens feedback.
     */
    @Override
    public void onMenuItemSelected(final ActionItemData info) {
        if (info.getType() == 24) {
            Intent intent = new Intent();
            switch (info.getId()) {
                case 25:
                    intent.setClass(this, DownloadActivity.class);
                    break;
                case 26:
                    intent.setClass(this, MainActivity.class);
                    intent.putExtra("TAB_INDEX", 4);
                    intent.putExtra("EXTRA_FORCE_SWITCH", true);
                    intent.putExtra("EXTRA_CLOSE_MENU", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 27:
                    intent.setClass(this, FeedbackCommitActivity.class);
                    break;
            }

            startActivity(intent);
        }
    }

    @Override
    public void onDownloadCreated(DownloadInfo info) {
    }

    /**
     * State changes and deletions both recompute whether any completed downloads remain; creation
     * and progress callbacks do nothing.
     */
    @Override
    public void onDownloadStateChanged(long[] ids, int state) {
        updateDownloadState();
    }

    @Override
    public void onDownloadProgressed(long id, long current, long total) {
    }

    @Override
    public void onDownloadDeleted(long[] ids) {
        updateDownloadState();
    }

    /**
     * Copies each extra into its field, with a default when absent. A missing EXTRA_DATA becomes
     * an empty AppInfo, and setOsaes receives null in both cases.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            appInfo = intent.getParcelableExtra("EXTRA_DATA");
            if (appInfo == null) {
                appInfo = new AppInfo();
            }
            appInfo.setOsaes((List) null);
            dataType = intent.getIntExtra("EXTRA_DATA_TYPE", 3);
            pushId = intent.getLongExtra("EXTRA_PUSH_ID", 0);
            adsType = intent.getIntExtra("EXTRA_DATA_ADS_TYPE", 0);
            autoDownFlags = intent.getIntExtra("EXTRA_AUTODOWN", 0);
            openShareDialog = intent
                    .getIntExtra("EXTRA_OPEN_SHARE_DIALOG", 0) == 1;
            backToHome = intent.getBooleanExtra("EXTRA_BACK2HOME", false);
            mapId = intent.getStringExtra("EXTRA_MAP_ID");
            tabIndex = intent.getIntExtra(
                    "EXETRA_DATA_TABINDEX", AppPageType.APPDETAIL.getCode());
        }
    }

    /**
     * Posts CompletedDownloadsTask when the download manager reports at least one completed id,
     * and NoCompletedDownloadsTask otherwise.
     */
    private void updateDownloadState() {
        List<?> completed = DownloadManager2.getInstance(this)
                .getCompletedIds(true);
        if (completed.size() > 0) {
            post(new CompletedDownloadsTask(this));
        } else {
            post(new NoCompletedDownloadsTask(this));
        }
    }

    /**
     * The favorite control is shown when a land token is present or the package is not a favorite.
     * The unfavorite control appears only with no land token and a favorited package. Either way
     * the intro page may be absent.
     */
    private void updateFavoriteState() {
        if (detailView != null) {
            AppDetailIntroPage detailView = this.detailView.getDetailTab();
            
            if (AppPrefs.getInstance(this).hasLandToken() || !AppManager.getInstance(this).isFavorite(appInfo.getPackageName())) {
                if (detailView != null) {
                    detailView.setFavClickable(true);
                    detailView.showFavorite();
                }
            }
            else {
                if (detailView != null) {
                    detailView.setDelFavClickable(true);
                    detailView.showUnfavorite();
                } 
            }
        }
    }
    
    /**
     * When backToHome is set, asks MainActivity to switch to tab 0, page 0 by wrapping that intent
     * under EXTRA_MAIN_INTENT. The activity finishes in both cases.
     */
    public void finishToHome() {
        if (isBackToHome()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TAB_INDEX", 0);
            intent.putExtra("PAGE_INDEX", 0);
            intent.putExtra("EXTRA_FORCE_SWITCH", true);
            Intent requester = new Intent();
            requester.putExtra("EXTRA_MAIN_INTENT", intent);
            MainActivity.dispatchIntent(this, requester);
        }

        super.finish();
    }
}
