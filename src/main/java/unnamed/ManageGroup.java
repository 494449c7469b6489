/*
 * Builds and drives the main activity's management tab: a page of entries for updates, installed
 * apps, packages, cleaning, transfer, skins, settings, feedback, invites and quit. Each of these
 * mostly opens an activity or a dialog. The constructor subscribes to several singletons, and
 * their callbacks recompute state and post small runnables that refresh the badges and labels
 * built in createPageView; onDestroy removes those subscriptions. View fields stay null until
 * createPageView runs, so most updaters check them first. The transfer entry's visibility follows
 * a plugin list that arrives through the PLUGIN_SWITCH preference, and opening that entry
 * registers a receiver that is released on a matching activity result.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.app.MarketReceiver;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AppInstalledActivity;
import com.priravan.market.ui.AppUpdateActivity;
import com.priravan.market.ui.BattleplatformActivity;
import com.priravan.market.ui.FeedbackCommitActivity;
import com.priravan.market.ui.FeedbackListActivity;
import com.priravan.market.ui.IntelligentClearActivity;
import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.priravan.market.ui.LocalPackageActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.SettingsActivity;
import com.priravan.market.ui.ThemeManagementActivity;
import com.azyx.R;

import java.util.List;

import org.json.JSONArray;

/**
 * Acts as a one-tab page that accepts any page selection, and as the listener for app progress,
 * package changes, update counts, feedback, preference values and task states.
 */
@TargetApi(8)
public class ManageGroup extends EmptyNavigationTab implements ValueListener,
        View.OnClickListener, ProgressListener,
        PackageChangeListener, UpdateCountListener, FeedbackListener,
        TaskStateListener {
    /**
     * Fetched once in the constructor and kept, so onDestroy removes the listeners from the same
     * instance.
     */
    private AppManager appManager;
    /**
     * Root view inflated in createPageView and null before that; updateTransferDot and
     * PluginSwitchRunnable treat null as not ready.
     */
    View manageView;
    private RelativeLayout transferImgContainer;
    /**
     * Created only while the transfer dot preference is set and null otherwise, so onValueChanged
     * skips hiding it.
     */
    ImageView transferBubbleView;
    private View transmitNewsView;
    private View linePhoneCleanView;
    private View installedAndRemoveView;
    private TextView localAppManageText;
    /**
     * Package-visible because UpdateCountRunnable writes it, and may even assign it while it is
     * still null.
     */
    TextView updateCountView;
    /**
     * Read by MsgBubbleRunnable; it stays null until createPageView finds it.
     */
    ImageView feedbackNewMsgView;
    private TextView inviteScoreText;
    /**
     * Created on the first open of the transfer entry and reused after that; handleActivityResult
     * unregisters it and sets it back to null.
     */
    private MarketReceiver behaviorReceiver;

    @Override
    public boolean canSelectPage(int itemId) {
        return true;
    }

    @Override
    public int getTabCount() {
        return 1;
    }

    /**
     * Registers with AppManager, FeedbackCache, the activity's result observers, AppPrefs and
     * TaskManager, so later changes can refresh the views built in createPageView.
     */
    public ManageGroup(MainActivity mainActivity, boolean canShow) {
        super(mainActivity, canShow);
        // 8 is the value of View.GONE, so the tab bar is hidden for this page.
        setTabBarVisibility(8);
        appManager = AppManager.getInstance(this.getActivity());
        appManager.addProgressListener(this);
        appManager.addPackageListener(this);
        FeedbackCache.getInstance(this.getActivity()).addListener(this);
        appManager.addUpdateCountListener(this);

        // resultObserver is a field initializer, so it is already set here even though it is
        // declared further down; field initializers run before the constructor body.
        getActivity().registerOnActivityResultObserver(resultObserver);
        AppPrefs.getInstance(getActivity()).addListener(this);
        TaskManager.getInstance(getActivity()).addStateListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the page has lost its activity are ignored, since every branch
        // needs the activity to start a screen.
        if (this.getActivity() == null) {
            return;
        }
        Intent intent = null;
        // Each handled entry opens its screen, then records MANAGE_LIST_5410 with its own index.
        // The transfer entry records nothing here.
        switch (v.getId()) {
            case R.id.rl_invite_install_anzhi:
                intent = new Intent();
                intent.setClass(this.getActivity(), InviteInstallAnzhiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                BehaviorAnalyzer.getInstance(getActivity()).recordEvent("MANAGE_LIST_5410", 6);
                break;
            case R.id.rl_update:
                NavigationPath.appendPath(7340033);
                intent = new Intent();
                intent.setClass(this.getActivity(), AppUpdateActivity.class);
                getActivity().startActivity(intent);
                BehaviorAnalyzer.getInstance(getActivity()).recordEvent("MANAGE_LIST_5410", 1);
                break;
            case R.id.rl_local_app_manage:
                NavigationPath.appendPath(7340036);
                intent = new Intent();
                intent.setClass(this.getActivity(), AppInstalledActivity.class);
                getActivity().startActivity(intent);
                BehaviorAnalyzer.getInstance(getActivity()).recordEvent("MANAGE_LIST_5410", 2);
                break;
            case R.id.rl_manage:
                intent = new Intent();
                intent.setClass(this.getActivity(), LocalPackageActivity.class);
                getActivity().startActivity(intent);
                BehaviorAnalyzer.getInstance(getActivity()).recordEvent("MANAGE_LIST_5410", 3);
                break;
            case R.id.rl_skin:
                Intent appSkin = new Intent(getActivity(), ThemeManagementActivity.class);
                getActivity().startActivity(appSkin);
                BehaviorAnalyzer.getInstance(getActivity()).recordEvent("MANAGE_LIST_5410", 7);
                break;
            case R.id.rl_settings:
                intent = new Intent();
                intent.setClass(this.getActivity(), SettingsActivity.class);
                getActivity().startActivity(intent);
                BehaviorAnalyzer.getInstance(getActivity()).recordEvent("MANAGE_LIST_5410", 9);
                break;
            case R.id.rl_feedback:
                // If cached feedback exists, the list screen opens. A null or empty cache sends
                // the user straight to writing new feedback.
                List cacheList = FeedbackCache.getInstance(getActivity()).readCache();
                if (cacheList != null && cacheList.size() > 0) {
                    intent = new Intent(getActivity(),FeedbackListActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(),FeedbackCommitActivity.class);
                    getActivity().startActivity(intent);
                }
                BehaviorAnalyzer.getInstance(getActivity()).recordEvent("MANAGE_LIST_5410", 8);
                break;
            case R.id.rl_quit:
                showPageDialog(MarketActivity.DIALOG_EXIT);
                BehaviorAnalyzer.getInstance(getActivity()).recordEvent("MANAGE_LIST_5410", 10);
                break;
            case R.id.rl_transfer:
                openBattleplatform();
                break;
            case R.id.rl_clean:
                intent = new Intent();
                intent.setClass(this.getActivity(), IntelligentClearActivity.class);
                getActivity().startActivity(intent);
                BehaviorAnalyzer.getInstance(getActivity()).recordEvent("MANAGE_LIST_5410", 4);
                break;
        }
    }

    @Override
    public boolean fillPageContent(int position, View item) {
        // Trash info is loaded on a background thread, and the page is reported as loaded.
        TaskExecutor.execute(new ManageGroupInit(this));
        return true;
    }

    @Override
    public int getPageType() {
        return 7340032;
    }

    @Override
    public int getPageStyleCode(int sort) {
        return 0;
    }

    @Override
    public int getPageRequestCode(int sort) {
        return 0;
    }

    /**
     * API 11 and later ask Environment, API 7 and earlier count as emulated, and API 8 to 10
     * report false. For example, a device on API 9 gets false, which makes updateLocalAppManage
     * consider the full label.
     */
    @SuppressLint("NewApi")
    public boolean isStorageEmulated() {
        boolean emulated = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            emulated = Environment.isExternalStorageEmulated();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            emulated = true;
        }
        return emulated;
    }

    @Override
    public BaseTask getExecutor(int taskID) {
        // Every task id gets the same shared ParallelTaskQueue.
        return ParallelTaskQueue.getInstance();
    }

    @Override
    public View createPageView(int id) {
        // Without an activity there is nothing to inflate with, so no view is built and every view
        // field stays null.
        if (getActivity() == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View managementView = inflater.inflate(R.layout.manage_layout, null);
        // Assigned before the updaters below, because updateTransferDot returns early while
        // manageView is null.
        manageView = managementView;

        updateCountView = (TextView) managementView.findViewById(R.id.tv_update_count);
        updateCountView.setBackgroundDrawable(
                getActivity().getThemeDrawable(R.drawable.bg_actionbar_bubble));

        managementView.findViewById(R.id.rl_update).setOnClickListener(this);

        installedAndRemoveView = managementView.findViewById(R.id.tv_installed_and_app_remove);
        localAppManageText = (TextView) managementView.findViewById(R.id.tv_local_app_manage);
        // Called only after both text views above are found; the method itself checks only
        // installedAndRemoveView before using both.
        updateLocalAppManage();
        managementView.findViewById(R.id.rl_local_app_manage).setOnClickListener(this);

        managementView.findViewById(R.id.rl_manage).setOnClickListener(this);
        
        View phoneCleanView = managementView.findViewById(R.id.rl_clean);
        // The clean entry shows only when this preference is exactly 1; any other value hides it.
        int smartClean = AppPrefs.getInstance(getActivity()).getPhoneClean();
        phoneCleanView.setVisibility(smartClean == 1 ? View.VISIBLE : View.GONE);
        
        
        phoneCleanView.setOnClickListener(this);
        View containerForCleanView = managementView.findViewById(R.id.manage_container_for_clean);
        transmitNewsView = managementView.findViewById(R.id.iv_transmit_news);
        // transmitNewsView has to be assigned on the line above first, because updateTransferDot
        // sets its visibility.
        updateTransferDot();
        View transferView = managementView.findViewById(R.id.rl_transfer);
        linePhoneCleanView = managementView.findViewById(R.id.line_phone_clean);
        int appGamesTransfer = AppPrefs.getInstance(getActivity()).getAppsTransfer();
        // The transfer row and its divider start hidden, and refreshTransferEntry below may show
        // them again.
        transferView.setVisibility(View.GONE);
        linePhoneCleanView.setVisibility(View.GONE);
        transferView.setOnClickListener(this);
        transferImgContainer = (RelativeLayout)managementView.findViewById(R.id.rl_transfer_imgContainer);
        // The bubble is built in code and pinned to the top right of its container, but only while
        // this preference is set.
        if(AppPrefs.getInstance(getActivity()).isManagerTransferDot()){
            transferBubbleView = new ImageView(getActivity());
            transferBubbleView.setImageResource(R.drawable.bg_msg_bubble);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            transferImgContainer.addView(transferBubbleView, layoutParams);
        }
        // At build time this gets a null plugin list; later lists come in through
        // PluginSwitchRunnable.
        refreshTransferEntry(transferView, null);
        // The whole clean/transfer container hides only when both preferences are 0. For example,
        // clean 0 with transfer 1 keeps the container, even though the transfer row may still be
        // hidden.
        if(smartClean == 0 && appGamesTransfer == 0){
            containerForCleanView.setVisibility(View.GONE);
        }
        managementView.findViewById(R.id.rl_invite_install_anzhi).setOnClickListener(this);
        managementView.findViewById(R.id.rl_skin).setOnClickListener(this);
        managementView.findViewById(R.id.rl_night_model).setOnClickListener(this);
        managementView.findViewById(R.id.rl_settings).setOnClickListener(this);
        managementView.findViewById(R.id.rl_feedback).setOnClickListener(this);

        managementView.findViewById(R.id.rl_quit).setOnClickListener(this);
        inviteScoreText = (TextView) managementView.findViewById(R.id.txt_invite_score);
        // Initial fill for the invite score, the feedback bubble and the update count; after this
        // they change through the listener callbacks.
        updateInviteScore();
        feedbackNewMsgView = (ImageView) managementView.findViewById(R.id.feedbakc_new_msg);
        updateFeedbackBubble();
        int updateCount = appManager.countUpdates();
        updateUpdateCount(updateCount);
        
        // The page returned is the banner wrapper with managementView as its content, not
        // managementView itself. gifViews[0] becomes its banner and is passed to addIgnoredView.
        FloatingBannerView banner = new FloatingBannerView(getActivity());
        banner.setContent(managementView);
        gifViews[0] = new GifMovieView(getActivity());
        addIgnoredView(gifViews[0]);
        banner.setBanner(gifViews[0], 8192);
        
        LinearLayout manage_lay = (LinearLayout) managementView.findViewById(R.id.manage_lay);
        // Text links are added only when the layout contains the manage_lay container.
        if (manage_lay != null) {
            MarketActivity.addTextLink(getActivity(), manage_lay, 8192);
        }
        
        return banner;
    }

    final void updateInviteScore() {
        if (inviteScoreText == null)
            return;
        // Looks up task T3; if TaskManager has no such task, the label keeps its current state.
        TaskInfo invite = TaskManager.getInstance(getActivity())
                .findTask("T3");
        if (invite == null) {
            return;
        }
        // INVISIBLE keeps the label's space. For example, score 0 hides it and score 12 shows
        // "12".
        if (invite.getScore() <= 0) {
            inviteScoreText.setVisibility(View.INVISIBLE);
        } else {
            inviteScoreText.setText(invite.getScore() + "");
            inviteScoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before createPageView, since both views are assigned there together. The full
     * label and extra row appear only when storage is not emulated, DeviceInfo is supported and
     * the property read below is empty or unset. Otherwise the uninstall label is used.
     */
    final void updateLocalAppManage() {
        if (installedAndRemoveView != null) {

            if (!isStorageEmulated() && DeviceInfo.isSupported()
                    && TextUtils.isEmpty(DeviceInfo.getProperty("ro.miui.ui.version.code"))) {
                installedAndRemoveView.setVisibility(View.VISIBLE);
                localAppManageText.setText(getActivity().getString(
                        R.string.local_app_manage));
            } else {
                installedAndRemoveView.setVisibility(View.GONE);
                localAppManageText.setText(getActivity().getString(
                        R.string.tab_softuninstall));
            }
        }
    }

    @Override
    public void onTabSelected(int newTabId) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Removes the AppManager, FeedbackCache, AppPrefs and TaskManager registrations made in the constructor. The
     * result observer is removed only while an activity is attached.
     */
    @Override
    public void onDestroy() {
        appManager.removeProgressListener(this);
        appManager.removePackageListener(this);
        appManager.removeUpdateCountListener(this);
        FeedbackCache.getInstance(getActivity()).removeListener(this);

        if (getActivity() != null) {
            getActivity().unregisterOnActivityResultObserver(resultObserver);
        }
        AppPrefs.getInstance(getActivity()).removeListener(this);
        TaskManager.getInstance(getActivity()).removeStateListener(this);
    }

    @Override
    public void onStatusChanged(int status) {
        // The status value is only logged; the badge is recomputed from AppManager's current
        // count, as in the other update callbacks.
        Logger.i(">>>> ManageGroup onAppUpdateChecked  informingCount:"
                + status
                + " MarketApplication.getApplication().isOffline():"
                + MarketApplication.getInstance().isActive());
        int updateCount = appManager.countUpdates();
        updateUpdateCount(updateCount);

    }

    @Override
    public void onProgress(int updatableCount, int informingCount, String text, boolean flag) {
        Logger.i(">>>> ManageGroup onAppUpdateChecked updatableCount:" + updatableCount
                + " informingCount:" + informingCount);
        int updateCount = appManager.countUpdates();
        updateUpdateCount(updateCount);
    }

    @Override
    public void onPackageAdded(PackageInfo packageInfo, boolean reinstalled) {
        // Installing or removing a package can change how many apps have updates, so the badge is
        // counted again.
        int updateCount = appManager.countUpdates();
        updateUpdateCount(updateCount);
    }

    @Override
    public void onPackageRemoved(String packageName, boolean replace) {
        int updateCount = appManager.countUpdates();
        updateUpdateCount(updateCount);
    }

    /**
     * Goes through post, so a queued UpdateCountRunnable changes the badge instead of the listener
     * callback touching the view directly.
     */
    public void updateUpdateCount(int updateCount) {
        post(new UpdateCountRunnable(this, updateCount));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onUpdateStarted() {
        updateFeedbackBubble();
    }

    @Override
    public void onUpdateFinished() {
        updateFeedbackBubble();

    }

    /**
     * Skipped until createPageView has found the view.
     */
    private void updateFeedbackBubble() {
        if (feedbackNewMsgView != null) {
            post(new MsgBubbleRunnable(this));
        }
    }

    /**
     * No-op before createPageView. A visible news mark puts the phone icon 50dp from the right
     * edge, otherwise 10dp.
     */
    public void updateTransferDot(){
    	if(manageView != null){
    		// Only the manager mark preference decides the news mark. The phone icon's layout
    		// params are rebuilt each time, and the icon is then set GONE in both cases.
    		int markState = AppPrefs.getInstance(getActivity()).getManagerMarkState()?View.VISIBLE:View.GONE;
        	transmitNewsView.setVisibility(markState);
        	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	if(markState == View.VISIBLE)
        		layoutParams.rightMargin = getActivity().dip2px(50);
        	else
        		layoutParams.rightMargin = getActivity().dip2px(10);
        	manageView.findViewById(R.id.iv_transmit_ic_phone).setLayoutParams(layoutParams);
        	manageView.findViewById(R.id.iv_transmit_ic_phone).setVisibility(View.GONE);
    	}
    }
    
    /**
     * Uses the first entry for the plugin package checked below. switchDisplay 1 shows the
     * transfer row and its divider, any other value hides both, and later entries are ignored. A
     * null or empty parsed list changes nothing. On API 8 or lower the row always ends hidden when
     * the list is non-empty. For example, [another plugin, the checked plugin with switchDisplay
     * 0] hides the row.
     */
    void refreshTransferEntry(View transferView, JSONArray pluginPkgs) {
        AppManager appMgr = AppManager.getInstance(getActivity());
        List<PluginPkgInfo> list = appMgr.parsePluginPkgs(pluginPkgs);
        if (list != null && list.size() != 0) {
            for (PluginPkgInfo info : list) {
                if (!"com.priravan.battleplatform".equals(info.getPluginPkgName())) {
                    continue;
                }
                if (info.getSwitchDisplay() == 1) {
                    if (linePhoneCleanView != null) {
                        linePhoneCleanView.setVisibility(View.VISIBLE);
                    }
                    transferView.setVisibility(View.VISIBLE);
                } else {
                    if (linePhoneCleanView != null) {
                        linePhoneCleanView.setVisibility(View.GONE);
                    }
                    transferView.setVisibility(View.GONE);
                }
                break;
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                transferView.setVisibility(View.GONE);
            }
        } else {
            return;
        }
    }

    @Override
    public void onPageDocked(int reason) {
        super.onPageDocked(reason);
        // Only a MainActivity host gets its menu hidden when this page docks.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.updateMenuVisibility(false);
        }
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// The badge background is fetched again from the theme on every start, not only when the
    	// view is created.
    	if (updateCountView != null) {
    		updateCountView.setBackgroundDrawable(getActivity().getThemeDrawable(R.drawable.bg_actionbar_bubble));
    	}
    }

    @Override
    public void onRefresh(String packageName) {
        // packageName is not used; the whole local-manage label is evaluated again.
        post(new LocalManageRefreshRunnable(this));
    }

    /**
     * Registers behaviorReceiver for the behavior-analyze action before starting
     * BattleplatformActivity. The same receiver object is reused across opens until
     * handleActivityResult clears it. A set manager mark is recorded as shown on each open.
     */
    private void openBattleplatform() {
        IntentFilter anzhimarketIntentFilter = new IntentFilter();
        anzhimarketIntentFilter.addAction("cn.goapk.market.behavior.analyze");
        if (behaviorReceiver == null) {
        	behaviorReceiver = new MarketReceiver();
        }
        getActivity().registerReceiver(behaviorReceiver, anzhimarketIntentFilter);
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), BattleplatformActivity.class);
        getActivity().startActivity(intent);
        if(AppPrefs.getInstance(getActivity()).getManagerMarkState()){
        	AppPrefs.getInstance(getActivity()).setManagerMarkShown();
        }
    }

    /**
     * Registered with the activity in place of this view, whose own onActivityResult (View's)
     * returns void.
     */
    private final PreferenceManager.OnActivityResultListener resultObserver =
            new PreferenceManager.OnActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
            return handleActivityResult(requestCode, resultCode, intent);
        }
    };

    /**
     * Unregisters the receiver only for RESULT_OK with request code 9527 while an activity is
     * attached; any other result leaves it registered. Setting the field to null makes the next
     * open create a new receiver. Always returns false.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && requestCode == 9527 && getActivity() != null) {
            if (behaviorReceiver != null) {
                getActivity().unregisterReceiver(behaviorReceiver);
                behaviorReceiver = null;
            }
        }
        return false;
    }

    @Override
    public void onValueChanged(String key, Object oldValue, Object newValue) {
        // The two dot keys act only when their value turns false and only if the target view
        // exists. Their newValue must be a Boolean, because it is cast and unboxed.
        if ("MANAGER_TRANSFER_DOT_STATE".equals(key) && !(Boolean) newValue) {
        	if(transferBubbleView != null)
        		post(new HideTransferDotRunnable(this));
        } else if ("MANAGER_MARK_STATE".equals(key) && !(Boolean) newValue){
        	if(transmitNewsView != null)
        		post(new MarkRefreshRunnable(this));
        } else if ("PLUGIN_SWITCH".equals(key) && newValue instanceof JSONArray) {
            post(new PluginSwitchRunnable(this, newValue));
        }
    }

    @Override
    public void onError() {
        // An error leads to an invite-score refresh through InformingCountRunnable.
        post(new InformingCountRunnable(this));
    }

	
}
