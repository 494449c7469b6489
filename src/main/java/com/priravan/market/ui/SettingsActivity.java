/*
 * Settings screen that inflates one scrolling layout, registers itself as the click listener of
 * every settings row and switch image, and stores each choice through the AppSettings singleton
 * kept in settingsManager. onCreate must assign settingsManager before initSwitches, because every
 * init helper paints its switch from the stored value and fills the view fields that onClick,
 * onThemeChanged and the dialog builders later read. Root enabling, the update check and cache
 * clearing are handed to runnables on TaskExecutor, and cache clearing ends when onHandleMessage
 * receives message 9 or 10. Dialogs 7, 11, 12 and 13 are built in onCreateDialog, and the public
 * static accessors let helper classes that hold this activity reach its private fields and
 * methods.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.PushService;
import com.azyx.R;

import java.io.File;

import unnamed.ActionBarView;
import unnamed.DialogBuilder;
import unnamed.AnimationFactory;
import unnamed.AppPrefs;
import unnamed.BehaviorAnalyzer;
import unnamed.AppUpdateCheckRunnable;
import unnamed.BaseDialog;
import unnamed.TitleActionBarItem;
import unnamed.DeviceInfo;
import unnamed.DownloadFileFilter;
import unnamed.DownloadManager2;
import unnamed.DrawableCache;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.OpenAboutRunnable;
import unnamed.RootStatusUpdater;
import unnamed.ScrollToPositionRunnable;
import unnamed.ScrollToViewRunnable;
import unnamed.SettingsConfirmListener;
import unnamed.SettingsFinishCallback;
import unnamed.AppSettings;
import unnamed.SettingsMessageHandler;
import unnamed.SettingsRefresher;
import unnamed.SettingsStateSender;
import unnamed.SettingsToggleListener;
import unnamed.StorageChoiceListener;
import unnamed.StorageLocationClickListener;
import unnamed.AppStorage;
import unnamed.TaskExecutor;
import unnamed.TaskExecutor;
import unnamed.TaskPointManager;

/**
 * One onClick dispatcher serves all rows, switch images and stepper buttons on this screen, keyed
 * by view id.
 */
public class SettingsActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Created with the activity itself, before onCreate runs, and public so code given this
     * activity can send messages to it.
     */
    public Handler handler = new SettingsMessageHandler(this);
    private ScrollView scrollView;
    private LinearLayout downloadSetLayout;
    private ImageView switchAutoInstall;
    private ImageView switchNoPic;
    private View storageLocationRow;
    private TextView storagePathText;
    private ImageView switchWifiOnly;
    private ImageView switchZeroFlow;
    private ImageView switchRootQuickInstall;
    private ImageView switchDeleteApkAfter;
    private ImageView switchInstallAfter;
    private ImageView switchAppUpdate;
    private ImageView switchCloudPush;
    private ImageView switchCloudPushSound;
    private View maxDownloadPlusButton;
    private View maxDownloadMinusButton;
    private TextView maxDownloadCountText;
    /**
     * Assigned in onCreate before any init helper runs; every switch state read or written on this
     * screen goes through it.
     */
    private AppSettings settingsManager;
    private RelativeLayout installedLocationLayout;
    private TextView installedLocationTitle;
    private TextView installedLocationText;
    /**
     * Replaced by a new LoadingDialog on each update-check tap and exposed through getUpdateDialog
     * for other classes.
     */
    private LoadingDialog updateDialog;
    /**
     * Set when dialog 12 is built; onClick checks it so a tap does not request dialog 12 again
     * while it is showing.
     */
    private BaseDialog installedLocationDialog = null;
    private RelativeLayout zeroFlowLayout;
    private ImageView switchScreenAutoRotation; //屏幕自动旋转开关
    /**
     * Holds the sound row layout, the same view wired as a row in initCloudPushSwitches;
     * setCloudPushEnabled enables or disables it together with the sound switch.
     */
    private View cloudPushSoundLine;
    
    public static final String[] APP_NAME_VARIANTS = {" AnZhi", " 安智市场", " 安智市場"};
    
    public static final String[] SHELF_NAME_VARIANTS = {"Bookshelf", "我的书架", "我的書架"};

    /**
     * The static methods below give helper classes that receive this activity (listeners,
     * runnables, the handler) access to private fields and private methods.
     */
    public static ScrollView getScrollView(SettingsActivity activity) {
        return activity.scrollView;
    }

    public static void updateInstalledLocation(SettingsActivity activity, int location) {
        activity.updateInstalledLocationText(location);
    }

    public static void updateInstallLocationChecks(SettingsActivity activity, ImageView[] imageViews, int checkedIndex) {
        activity.updateInstallLocationChecks(imageViews, checkedIndex);
    }

    public static LinearLayout getDownloadSetLayout(SettingsActivity activity) {
        return activity.downloadSetLayout;
    }

    public static void updateStorageLocationChecks(SettingsActivity activity, ImageView[] imageViews, int checkedIndex) {
        activity.updateStorageLocationChecks(imageViews, checkedIndex);
    }

    public static RelativeLayout getZeroFlowLayout(SettingsActivity activity) {
        return activity.zeroFlowLayout;
    }

    public static void refreshRootInstallState(SettingsActivity activity) {
        activity.applyRootInstallChange();
    }

    public static LoadingDialog getUpdateDialog(SettingsActivity activity) {
        return activity.updateDialog;
    }

    public static ImageView getRootQuickSwitch(SettingsActivity activity) {
        return activity.switchRootQuickInstall;
    }

    public static void refreshInstalledLocationView(SettingsActivity activity) {
        activity.refreshInstalledLocationView();
    }

    public static void clearCacheData(SettingsActivity activity) {
        activity.clearCacheData();
    }

    public static AppSettings getSettingsManager(SettingsActivity activity) {
        return activity.settingsManager;
    }

    public static TextView getStoragePathText(SettingsActivity activity) {
        return activity.storagePathText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EXTRA_SCROLL_DOWNLOAD asks to bring the download section into view; scrollView must
        // already be inflated by createContentView here, or findViewById would fail. The 100 ms
        // delay gives layout time to run, and the extra is removed so later reads of this intent
        // do not repeat the scroll.
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_SCROLL_DOWNLOAD", false)) {
        	View view = scrollView.findViewById(R.id.download_setting_title);
        	this.postDelayed(new ScrollToViewRunnable(this, view), 100L);
        	getIntent().removeExtra("EXTRA_SCROLL_DOWNLOAD");
        }
        // Must come before initSwitches, which reads every stored value through it.
        settingsManager = AppSettings.getInstance(this);
        // 找到所有view
        initSwitches();
        // Runs after the views exist, since the skip action scrolls within them.
        checkSkipItem();
    }

    @Override
    public ActionBarView createActionBar() {
        // Builds the header with the settings title, hides the header items with ids -1 and -4,
        // and hands its events to SettingsFinishCallback.
        TitleActionBarItem header = new TitleActionBarItem(this);
        header.setTitle(getThemeString(R.string.menu_settings));
        header.setItemVisibility(-1, View.GONE);
        header.setItemVisibility(-4, View.GONE);
        header.setListener(new SettingsFinishCallback(this));
        return header;
    }

    /**
     * Only EXTRA_SKIP_ITEM 1 acts; the default 0 and any other value leave the screen as opened.
     */
    private void checkSkipItem() {
        int skipItem = getIntent().getIntExtra("EXTRA_SKIP_ITEM", 0);
        switch (skipItem) {
        case 1:
            scheduleSkipAction();
            break;
        }
    }

    /**
     * Waits 500 ms before running ScrollToPositionRunnable, longer than the 100 ms used for the
     * download scroll.
     */
    private void scheduleSkipAction() {
        this.postDelayed(new ScrollToPositionRunnable(this), 500L);
    }

    @Override
    public View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and kept in scrollView; every later findViewById on this
        // screen searches inside it, so this must run before the init helpers.
        scrollView = (ScrollView) inflater.inflate(R.layout.settings_layout, null);
        return scrollView;
    }

    @SuppressLint("NewApi")
	private void initSwitches() {
        // Each helper finds its views, registers this activity as their click listener and paints
        // switches from settingsManager; row layouts and switch images both route to onClick so a
        // tap on either toggles the same setting.
        initNoPicAndWifiSwitches();
        initDownloadSettings();
        initAutoInstallSwitch();
        initCloudPushSwitches();
        View directselectedLayout = scrollView.findViewById(R.id.setting_layout_switch_screen_auto);
        directselectedLayout.setOnClickListener(this);
		switchScreenAutoRotation = (ImageView)scrollView.findViewById(R.id.switch_screen_auto_rotation);
		switchScreenAutoRotation.setOnClickListener(this);
		
		// Paints the rotation switch from the stored orientation flag using the current theme's on
		// or off drawable.
		Drawable currentSwitch = settingsManager.isAutoOrientation() ? getThemeDrawable(R.drawable.settings_switch_on) : getThemeDrawable(R.drawable.settings_switch_off);
		switchScreenAutoRotation.setBackgroundDrawable(currentSwitch);

        // These rows open a dialog, a loading check or another screen instead of holding a switch.
        scrollView.findViewById(R.id.rl_clean_data).setOnClickListener(this);
        View rl_check_upgrade = scrollView.findViewById(R.id.rl_check_update);
        rl_check_upgrade.setOnClickListener(this);
        
        View rl_individual_skin = scrollView.findViewById(R.id.rl_individual_skin);
        rl_individual_skin.setOnClickListener(this);
        
        View rl_about = scrollView.findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Uses the same device check that gates the auto-install row in initAutoInstallSwitch; the
    	// switch state comes from TaskPointManager.initialized, not from settingsManager.
    	if (DeviceInfo.isAutoInstallSupported()) {
    	       switchAutoInstall.setBackgroundDrawable(TaskPointManager.initialized ? getThemeDrawable(R.drawable.settings_switch_on) : getThemeDrawable(R.drawable.settings_switch_off));
    	}
    	
    }

    private void initAutoInstallSwitch() {
        View deleteApkAfterLayout = scrollView.findViewById(R.id.setting_layout_switch_delete_apk_after);
        deleteApkAfterLayout.setOnClickListener(this);
        
		View autoInstallLayout = scrollView.findViewById(R.id.setting_layout_switch_auto_install);
		autoInstallLayout.setOnClickListener(this);
		switchAutoInstall = (ImageView) scrollView.findViewById(R.id.switch_auto_install);
		switchAutoInstall.setOnClickListener(this);
        // The auto-install row is shown only when the device supports it and the server switch
        // from AppPrefs is on; the switch image itself is not painted here, onResume paints it.
        if (DeviceInfo.isAutoInstallSupported() && AppPrefs.getInstance(this).isAnzhiAutoInstallServerSwitch()) {
			scrollView.findViewById(R.id.lay_auto_install).setVisibility(View.VISIBLE);
		} else {
			scrollView.findViewById(R.id.lay_auto_install).setVisibility(View.GONE);
		}
        switchDeleteApkAfter = (ImageView) scrollView.findViewById(R.id.switch_delete_apk_after_downloaded);
        switchDeleteApkAfter.setOnClickListener(this);
        switchDeleteApkAfter.setBackgroundDrawable(settingsManager.isAutoDelApk() ? getThemeDrawable(R.drawable.settings_switch_on) : getThemeDrawable(R.drawable.settings_switch_off));

        // Sets up the root quick install switch and the installed-location row, so their fields
        // exist before onClick or onThemeChanged use them.
        initRootQuickInstall();
    }

    private void initNoPicAndWifiSwitches() {
        View noPicLayout = scrollView.findViewById(R.id.setting_layout_switch_no_pic);
        noPicLayout.setOnClickListener(this);
        View wifiOnlyLayout = scrollView.findViewById(R.id.setting_layout_switch_wifi_only);
        wifiOnlyLayout.setOnClickListener(this);
        zeroFlowLayout = (RelativeLayout) scrollView.findViewById(R.id.setting_layout_switch_zero_flow);
        zeroFlowLayout.setOnClickListener(this);
        // The zero-flow row stays wired for clicks but is hidden unless the silent-update switch
        // in AppPrefs is on; its switch image is still painted from isNewSilentUpdate.
        if(!AppPrefs.getInstance(this).isSilentUpdateSwitchOn()){
        	zeroFlowLayout.setVisibility(View.GONE);
        }

        switchNoPic = (ImageView) scrollView.findViewById(R.id.switch_no_pic);
        switchWifiOnly = (ImageView) scrollView.findViewById(R.id.switch_wifi_only);
        switchZeroFlow = (ImageView) scrollView.findViewById(R.id.switch_zero_flow);
        Drawable switchNoPicDrawable = settingsManager.isNoLoadPic() ? getThemeDrawable(R.drawable.settings_switch_on) : getThemeDrawable(R.drawable.settings_switch_off);
        switchNoPic.setBackgroundDrawable(switchNoPicDrawable);
        Drawable wifiOnlyDrawable = settingsManager.isKdww() ? getThemeDrawable(R.drawable.settings_switch_on) : getThemeDrawable(R.drawable.settings_switch_off);
        switchWifiOnly.setBackgroundDrawable(wifiOnlyDrawable);
        Drawable zeroFlowDrawable = settingsManager.isNewSilentUpdate() ? getThemeDrawable(R.drawable.settings_switch_on) : getThemeDrawable(R.drawable.settings_switch_off);
        switchZeroFlow.setBackgroundDrawable(zeroFlowDrawable);
        switchNoPic.setOnClickListener(this);
        switchWifiOnly.setOnClickListener(this);
        switchZeroFlow.setOnClickListener(this);
        
    }

    private void initDownloadSettings() {
        View installAfterLayout = scrollView.findViewById(R.id.setting_layout_switch_install_after);
        installAfterLayout.setOnClickListener(this);
        downloadSetLayout = (LinearLayout) scrollView.findViewById(R.id.lay_download_set);
        switchInstallAfter = (ImageView) scrollView.findViewById(R.id.switch_install_after_downloaded);
        maxDownloadPlusButton = scrollView.findViewById(R.id.iv_max_download_count_plus);
        maxDownloadCountText = (TextView) scrollView.findViewById(R.id.tv_max_download_count);
        maxDownloadMinusButton = scrollView.findViewById(R.id.iv_max_download_count_minus);
        switchInstallAfter.setOnClickListener(this);
        maxDownloadPlusButton.setOnClickListener(this);
        maxDownloadMinusButton.setOnClickListener(this);
        switchInstallAfter.setBackgroundDrawable(settingsManager.isAutoInstall() ? getThemeDrawable(R.drawable.settings_switch_on) : getThemeDrawable(R.drawable.settings_switch_off));
        maxDownloadCountText.setTextColor(this.getThemeColor(R.color.setting_max_downloads_text_color));
        maxDownloadPlusButton.setBackgroundDrawable(getThemeDrawable(R.drawable.btn_increase));
        maxDownloadMinusButton.setBackgroundDrawable(getThemeDrawable(R.drawable.btn_settings_minus));
        // 配置设置的最大下载任务数
        int max = settingsManager.getMaxDownloadCount();

        // A stored count above 3 is pulled back to 3 and written back, so the stored value matches
        // the displayed one. Example: a stored 5 becomes 3, shows "3" and disables the plus
        // button.
        if (max > 3) {
            settingsManager.setMaxDownloadCount(3);
            max = 3;
        }
        maxDownloadCountText.setText(String.valueOf(max));
        // At the ends of the 1..3 range the button that would leave the range is disabled; at 2
        // both keep their layout default.
        if (max == 1) {
            maxDownloadMinusButton.setEnabled(false);
            maxDownloadMinusButton.setClickable(false);
        } else if (max >= 3) {
            maxDownloadPlusButton.setEnabled(false);
            maxDownloadPlusButton.setClickable(false);
        }
        //安装包存储位置
        storagePathText = (TextView) scrollView.findViewById(R.id.txt_package_storage_location);
        // Needs storagePathText from the previous line; shows the volume path for the stored
        // download location.
        updateStoragePathText();
        storageLocationRow = scrollView.findViewById(R.id.setting_package_storage_location);
        storageLocationRow.setOnClickListener(this);
    }

    /**
     * Clamps count into 1..3, stores and shows it, then sets the buttons. Example: count 4 stores
     * 3 and disables plus; count 0 stores 1 and disables minus; count 2 enables both, which is how
     * a button disabled at an end becomes usable again.
     */
    private void setMaxDownloadCount(int count) {
    	int max = 0;
    	if(count > 3){
    		max = 3;
    	}else if(count < 1){
    		max = 1;
    	}else{
    		max = count;
    	}
        settingsManager.setMaxDownloadCount(max);
        maxDownloadCountText.setText(String.valueOf(max));
        if (max > 1 && max < 3) {
            maxDownloadMinusButton.setEnabled(true);
            maxDownloadMinusButton.setClickable(true);
            maxDownloadPlusButton.setEnabled(true);
            maxDownloadPlusButton.setClickable(true);
        } else if (max == 1) {
            maxDownloadMinusButton.setEnabled(false);
            maxDownloadMinusButton.setClickable(false);
        } else if (max == 3) {
            maxDownloadPlusButton.setEnabled(false);
            maxDownloadPlusButton.setClickable(false);
        }

    }

    @Override
    protected boolean onBackKeyPressed() {
        return super.onBackKeyPressed();
    }

    @Override
    public void onClick(View vId) {
        // Boolean rows follow one pattern: read the stored value, paint the opposite state, flip
        // the setting, then record a SETTING event with a code for that row.
        switch (vId.getId()) {
        // Falls through to the switch case, so tapping the row behaves like tapping the image.
        case R.id.setting_layout_switch_auto_install:
        	
        case R.id.switch_auto_install:
        	
        	// The switch image is not changed here. onResume repaints it from
        	// TaskPointManager.initialized when the user returns from the tip dialog or the
        	// accessibility settings.
        	if (!TaskPointManager.initialized) {
        		Intent intent = new Intent(this, MarketAutoInstallTipDialog.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(intent);
        	} else {
        		startAccessibilitySettingsActivity(); 
        	}
        	break;
            
        case R.id.setting_layout_switch_install_after:
        case R.id.switch_install_after_downloaded:
            // Both branches call the same toggle; only the painted drawable differs, chosen from
            // the value read before toggling.
            if (settingsManager.isAutoInstall()) {
                switchInstallAfter.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
                settingsManager.toggleAutoInstall();
            } else {
                switchInstallAfter.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
                settingsManager.toggleAutoInstall();
            }
            BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 7);
            break;
            
        case R.id.setting_layout_switch_no_pic:
        case R.id.switch_no_pic:
            if (settingsManager.isNoLoadPic()) {
                settingsManager.toggleNoLoadPic();
                switchNoPic.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
                
            } else {
                settingsManager.toggleNoLoadPic();
                switchNoPic.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
                
            }
            BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 4);
            break;
        case R.id.setting_layout_switch_wifi_only:
        case R.id.switch_wifi_only:
            if (settingsManager.isKdww()) {
                switchWifiOnly.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
                settingsManager.toggleKdww();
            } else {
                switchWifiOnly.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
                settingsManager.toggleKdww();
            }
            BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 5);
            break;
        case R.id.setting_layout_switch_zero_flow://静默更新（0流量升级）
        case R.id.switch_zero_flow:
            // Unlike the toggles around it, this writes an explicit value with setNewSilentUpdate.
            if (settingsManager.isNewSilentUpdate()) {
                switchZeroFlow.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
                settingsManager.setNewSilentUpdate(false);
            } else {
                switchZeroFlow.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
                settingsManager.setNewSilentUpdate(true);
            }
            BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 6);
            break;
        case R.id.setting_layout_switch_root_quick:
        case R.id.switch_root_quick_install:
            BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 1);
            // Turning root quick install off is immediate: the installed-location row is greyed,
            // the location reset to 0 (default) and its text updated before the flag is toggled.
            if (settingsManager.isRootQuickInstall()) {
                // 从快速安装转为普通安装，要把安装位置置为默认
                installedLocationTitle.setTextColor(getThemeColor(R.color.setting_disabled_title_color));
                installedLocationText.setTextColor(getThemeColor(R.color.setting_disabled_title_color));
                settingsManager.setInstallLocation(0);
                updateInstalledLocationText(0);
                settingsManager.toggleRootAccess();
                switchRootQuickInstall.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
                
            } else {
                // Turning it on does not toggle here: the switch shows a spinning progress image
                // in place of its background, its current width is copied into the layout params,
                // and SettingsRefresher runs on TaskExecutor. applyRootInstallChange, reachable
                // through refreshRootInstallState, performs the toggle.
                final int pw = switchRootQuickInstall.getWidth();
				final ViewGroup.LayoutParams params = switchRootQuickInstall.getLayoutParams();
				switchRootQuickInstall.setBackgroundDrawable(null);
				switchRootQuickInstall.setImageDrawable(getThemeDrawable(R.drawable.root_progress));
				params.width = pw;
				switchRootQuickInstall.invalidate();

				Animation anim = AnimationFactory.createSpinAnimation(false);
				switchRootQuickInstall.startAnimation(anim);
				TaskExecutor.execute(new SettingsRefresher(this));
            }
            break;
        case R.id.setting_installed_location:
            // Despite the variable name, true means the API level and an available SD card allow a
            // location choice. When allowed, the chooser opens only with root quick install on;
            // otherwise a toast names the root install option to turn on.
            boolean locationNoSupport = isInstalledLocationSupported();
            Logger.info("locationNoSupport:" + locationNoSupport);
            if (!locationNoSupport) {
                showToastSafe(R.string.install_location_no_support, Toast.LENGTH_SHORT);
            } else {
                if (settingsManager.isRootQuickInstall()) {
                    // Dialog 12 is requested only when none has been built or the last one is not
                    // showing, so repeated taps do not stack requests.
                    if (installedLocationDialog == null || !installedLocationDialog.isShowing()) {
                        showDialogSafe(12);
                        BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 3);
                    }
                } else {
                    showToastSafe(getString(R.string.toast_open_root_install,
                            getString(R.string.setting_download_rooted_user_auto_install)), Toast.LENGTH_SHORT);
                }
            }
            break;
        case R.id.setting_layout_switch_app_update:
        case R.id.switch_app_update_notification:
            // Turning app-update notifications off also cancels any app update notification
            // already shown.
            if (settingsManager.isKsus()) {
                settingsManager.toggleKsus();
                NotificationHelper.getInstance(this).cancelAppUpdateNotification();
                switchAppUpdate.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
               
            } else {
                settingsManager.toggleKsus();
                switchAppUpdate.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
                
            }
            BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 19);
            break;
        case R.id.setting_layout_switch_cloud_push:
        case R.id.switch_cloud_push:
            // Turning cloud push on while AppPrefs reports a land token first opens
            // AccountTransactionsActivity with PAGE_TYPE 3 for request code 1; onActivityResult
            // turns push on only for RESULT_OK. Turning push off, or on without that token, goes
            // straight to setCloudPushEnabled.
            if (!settingsManager.isPushCloud() && AppPrefs.getInstance(this).hasLandToken()) {
                Intent loginDialogIntent = new Intent(this, AccountTransactionsActivity.class);
                loginDialogIntent.putExtra("PAGE_TYPE", 3);
                startActivityForResult(loginDialogIntent, 1);
            } else {
                setCloudPushEnabled(!settingsManager.isPushCloud());
                BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 20);
            }
            break;
        case R.id.setting_layout_switch_cloud_push_sound:
        case R.id.switch_cloud_push_sound:
        	Logger.debug("点击前mSettingsManager.isCloudPushSound()" + settingsManager.isPushCloudSound());
            if (settingsManager.isPushCloudSound()) {
                settingsManager.togglePushCloudSound();
                switchCloudPushSound.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
               
            } else {
                settingsManager.togglePushCloudSound();
                switchCloudPushSound.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
            }
            BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 21);
        	Logger.debug("点击后mSettingsManager.isCloudPushSound()" + settingsManager.isPushCloudSound());
            break;
        case R.id.setting_package_storage_location://安装包存储位置
        	{
        		// getStorageVolumePaths gives two slots, index 0 and index 1, either of which may
        		// be null; the chooser opens only when both are present, otherwise a toast says no
        		// location can be selected.
        		String[] strPath = AppStorage
						.getStorageVolumePaths(getSystemService(Context.STORAGE_SERVICE));
				if ((strPath[0] == null && strPath[1] == null) || (strPath[0] != null && strPath[1] == null)
						|| (strPath[0] == null && strPath[1] != null)) {
					showToastSafe(R.string.toast_not_select_download_location,Toast.LENGTH_SHORT);
				} else {
					// 尝试建目录以检查存储位置是否可写
					try {
						// Each present volume is probed by creating a folder and removing it
						// again: a temp folder under an existing app directory, or the app
						// directory itself when neither candidate exists. mkdirs returns false
						// when the folder already exists as well as when it cannot be made, and
						// either case shows the toast.
						if (strPath[0] != null) {
							File locadPath = new File(strPath[0] + "anzhi");
							File backUpLocadPath = new File(strPath[0] + "anzhi_backcup");
							File checkPath = null;
							if (locadPath != null && locadPath.exists()) {
								checkPath = new File(strPath[0] + "anzhi/temp/");
							} else if (backUpLocadPath != null && backUpLocadPath.exists()) {
								checkPath = new File(strPath[0] + "anzhi_backup/temp/");
							}
							if (checkPath != null)
								locadPath = checkPath;
							if (locadPath != null) {
								if (!locadPath.mkdirs()) {
									showToastSafe(R.string.toast_not_select_download_location, Toast.LENGTH_SHORT);
									// break leaves the whole outer switch, so a failed probe skips
									// both the event and dialog 13.
									break;
								} else {
									// delete removes only the deepest folder of the probe path,
									// and only if it is empty; parent folders created by mkdirs
									// remain.
									locadPath.delete();
								}
							}
						}
						// The second volume gets the same probe; a failure here also stops before
						// the dialog.
						if (strPath[1] != null) {
							File locadPath = new File(strPath[1] + "anzhi");
							File backUpLocadPath = new File(strPath[1] + "anzhi_backcup");
							File checkPath = null;
							if (locadPath != null && locadPath.exists()) {
								checkPath = new File(strPath[1] + "anzhi/temp/");
							} else if (backUpLocadPath != null && backUpLocadPath.exists()) {
								checkPath = new File(strPath[1] + "anzhi_backup/temp/");
							}
							if (checkPath != null)
								locadPath = checkPath;
							if (locadPath != null) {
								if (!locadPath.mkdirs()) {
									showToastSafe(R.string.toast_not_select_download_location, Toast.LENGTH_SHORT);
									break;
								} else {
									locadPath.delete();
								}
							}
						}
					} catch (Throwable e) {
						Logger.error(e);
						showToastSafe(R.string.toast_not_select_download_location, Toast.LENGTH_SHORT);
						break;
					}
					BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 24);
					showDialogSafe(13);
				}
        	}
            break;
        case R.id.iv_max_download_count_plus:
            // The requested count is the stored count plus one before clamping; an event is
            // recorded only when that sum is 2 or 3. At 3 the plus button is disabled, so a sum of
            // 4 does not normally arrive.
            int max = settingsManager.getMaxDownloadCount();
            setMaxDownloadCount(max + 1);
            switch (max+1){
            case 2:
            	BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 10);
            	break;
            case 3:
            	BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 11);
            	break;
            }
        	break;
        case R.id.iv_max_download_count_minus:
        	// Lowering the limit below the downloads reported by getPendingCount is refused.
        	// Example: limit 3 with 3 pending gives 3 > 2, so a toast shows and nothing changes;
        	// with 2 pending the limit drops to 2.
        	int currentMaxDownloadCount = settingsManager.getMaxDownloadCount();
        	DownloadManager2 downloadManager = DownloadManager2.getInstance(this);
        	if(downloadManager.getPendingCount() > currentMaxDownloadCount - 1){
        		this.showToastInForeground(getThemeString(R.string.download_task_size_msg),Toast.LENGTH_SHORT);
        	}else{
        		setMaxDownloadCount(currentMaxDownloadCount - 1);
        		switch (currentMaxDownloadCount-1){
        		case 1:
        			BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 9);
        			break;
        		case 2:
        			BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 10);
        			break;
        		case 3:
        			BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 11);
        			break;
        		}
        	}
        	break;
        case R.id.setting_layout_switch_delete_apk_after:
        case R.id.switch_delete_apk_after_downloaded:
            if (settingsManager.isAutoDelApk()) {
                switchDeleteApkAfter.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
                settingsManager.toggleAutoDelApk();
            } else {
                switchDeleteApkAfter.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
                settingsManager.toggleAutoDelApk();
            }
            BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 8);
            break;
        case R.id.rl_clean_data:
            // Clearing starts only from confirm dialog 11, whose positive button is handled by
            // SettingsConfirmListener.
            showDialogSafe(11);
            break;
        case R.id.rl_check_update:
        	// A new LoadingDialog is made on each tap and kept in updateDialog, reachable through
        	// getUpdateDialog, while AppUpdateCheckRunnable runs on TaskExecutor.
        	updateDialog = new  LoadingDialog(this);
        	updateDialog.setMessage(getThemeString(R.string.find_new_update));
        	updateDialog.showLoading();
        	TaskExecutor.execute(new AppUpdateCheckRunnable(this));
        	BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 15);
        	break;
        	
        case R.id.rl_about:
        	// About opens through OpenAboutRunnable after 300 ms on KitKat and later, and is
        	// posted with no delay on older versions.
        	int delayTime = 0;
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        		delayTime = 300;
        	}
        	this.postDelayed(new OpenAboutRunnable(this),delayTime);
        	BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 16);
        	break;
        case R.id.rl_individual_skin:
        	// The skin row opens ThemeManagementActivity and records its event under a different
        	// category than the other rows.
        	Intent cloudDetailIntent = new Intent(this, ThemeManagementActivity.class);
    		startActivity(cloudDetailIntent);
    		BehaviorAnalyzer.getInstance(this).recordEvent("MANAGE_LIST_5410", 7);
            break;
        case R.id.setting_layout_switch_screen_auto:  //屏幕自动旋转开关
		case R.id.switch_screen_auto_rotation:
			if (settingsManager.isAutoOrientation()) {
				settingsManager.toggleAutoOrientation();
				switchScreenAutoRotation.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
				
			} else {
				settingsManager.toggleAutoOrientation();
				switchScreenAutoRotation.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
				
			}
			// Requests the orientation returned by getOrientation() right after the toggle, so
			// this screen follows the new setting without being reopened.
			setRequestedOrientation(getOrientation());
			BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 22);
			break;
        default:
            break;
        }
    }

    /**
     * When isHideCloudPushOption is set, the push row with its divider and the sound row are
     * hidden; setCloudPushEnabled then sets the sound row and that divider again from the push
     * state.
     */
    private void initCloudPushSwitches() {
        scrollView.findViewById(R.id.setting_layout_switch_app_update).setOnClickListener(this);
        scrollView.findViewById(R.id.setting_layout_switch_cloud_push).setOnClickListener(this);
        scrollView.findViewById(R.id.setting_layout_switch_cloud_push_sound).setOnClickListener(this);
        switchAppUpdate = (ImageView) scrollView.findViewById(R.id.switch_app_update_notification);
        cloudPushSoundLine = scrollView.findViewById(R.id.setting_layout_switch_cloud_push_sound);
        switchCloudPush = (ImageView) scrollView.findViewById(R.id.switch_cloud_push);
        switchCloudPushSound = (ImageView) scrollView.findViewById(R.id.switch_cloud_push_sound);
        switchAppUpdate.setOnClickListener(this);
        switchCloudPush.setOnClickListener(this);
        switchCloudPushSound.setOnClickListener(this);
        switchAppUpdate.setBackgroundDrawable(settingsManager.isKsus() ? getThemeDrawable(R.drawable.settings_switch_on) : getThemeDrawable(R.drawable.settings_switch_off));
        setRowVisibility(R.id.switch_cloud_push, R.id.switch_cloud_push_line, settingsManager.isHideCloudPushOption() ? View.GONE : View.VISIBLE);
        setRowVisibility(R.id.switch_cloud_push_sound, -1, settingsManager.isHideCloudPushOption() ? View.GONE : View.VISIBLE);
        // The sound flag is read before setCloudPushEnabled, which stores sound equal to the push
        // state; the check below restores an off sound setting. Example: push on, sound off:
        // setCloudPushEnabled stores and paints sound on, then sound is stored and painted off
        // again.
        boolean isCloudPush = settingsManager.isPushCloud();
        Logger.debug("isCloudPush" + isCloudPush);
        boolean isCloudPushSound = settingsManager.isPushCloudSound();
        // Runs on every creation of this screen, so it also starts PushService whenever the push
        // level check in setCloudPushEnabled passes.
        setCloudPushEnabled(isCloudPush);
        if (isCloudPush && !isCloudPushSound) {
            settingsManager.setPushCloudSound(false);
            switchCloudPushSound.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
        }

    }
    /**
     * Applies one push state to the switches, the stored settings and PushService. Sound follows
     * push: on stores sound on, off stores sound off and disables the sound switch and row.
     * optType is 1 for on and 2 for off.
     */
    private void setCloudPushEnabled(boolean isOn) {
        Logger.debug("ON:" + isOn);
        int optType;
        if (isOn) {
            switchCloudPush.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
            switchCloudPushSound.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
            optType = 1;
        } else {
            switchCloudPush.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_off));
            optType = 2;
        }
        // The sound row and divider are visible only while push is on.
        setRowVisibility(R.id.switch_cloud_push_sound, R.id.switch_cloud_push_line,
        		isOn ? View.VISIBLE : View.GONE);
        Logger.debug("setCloudPush前" + settingsManager.isPushCloudSound());
        settingsManager.setPushCloud(isOn);
        settingsManager.setPushCloudSound(isOn);
        switchCloudPushSound.setEnabled(isOn);
        cloudPushSoundLine.setEnabled(isOn);
        // PushService is started only when the bit with value 8 is set in the push level from
        // AppPrefs, and that same 8 is sent as EXTRA_PUSH_LEVEL.
        if ((AppPrefs.getInstance(this).getPushLevel() & 8) != 0) {
            Intent intent = new Intent(this, PushService.class);
            intent.putExtra("EXTRA_OPT_TYPE", optType);
            intent.putExtra("EXTRA_PUSH_LEVEL", 8);
            startService(intent);
        }
        Logger.debug("setCloudPush后" + settingsManager.isPushCloudSound());
    }

    /**
     * CENTER scale type keeps the progress image shown while enabling root at its own size inside
     * the switch instead of stretching it.
     */
    private void initRootQuickInstall() {
        scrollView.findViewById(R.id.setting_layout_switch_root_quick).setOnClickListener(this);
        switchRootQuickInstall = (ImageView) scrollView.findViewById(R.id.switch_root_quick_install);
        switchRootQuickInstall.setScaleType(ImageView.ScaleType.CENTER);
        Drawable drawable = settingsManager.isRootQuickInstall() ? getThemeDrawable(R.drawable.settings_switch_on) : getThemeDrawable(R.drawable.settings_switch_off);
        switchRootQuickInstall.setBackgroundDrawable(drawable);
        switchRootQuickInstall.setOnClickListener(this);
        installedLocationLayout = (RelativeLayout) scrollView.findViewById(R.id.setting_installed_location);
        installedLocationLayout.setOnClickListener(this);
        installedLocationTitle = (TextView) scrollView.findViewById(R.id.txt_installed_location_title);
        installedLocationText = (TextView) scrollView.findViewById(R.id.txt_installed_location);
        // Greys or enables the installed-location row from the stored root flag before the first
        // draw.
        refreshInstalledLocationView();
    }

    /**
     * True only from API 8 on and when AppStorage reports an SD card; the TargetApi annotation
     * does not change this runtime check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean isInstalledLocationSupported() {
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO&& AppStorage.isSdCardAvailable();
    }

    /**
     * Performs the toggle for the enabling path, then reads the flag back and posts
     * RootStatusUpdater with it, so the updater receives the stored state after the toggle.
     */
    private void applyRootInstallChange() {
        settingsManager.toggleRootAccess();
        boolean rooted = settingsManager.isRootQuickInstall();
        post(new RootStatusUpdater(this, rooted));
    }

    /**
     * The row is usable only with root quick install on and a supported location; otherwise it is
     * greyed and the stored location forced back to 0, so the text shows the value that will be
     * used. The click listener stays set in the else branch; onClick checks these conditions
     * itself.
     */
    private void refreshInstalledLocationView() {
        if (settingsManager.isRootQuickInstall() && isInstalledLocationSupported()) {
            installedLocationTitle.setTextColor(getThemeColor(R.color.setting_title_color));
            installedLocationText.setTextColor(getThemeColor(R.color.setting_info_color));
            installedLocationLayout.setOnClickListener(this);
        } else {
            installedLocationTitle.setTextColor(getThemeColor(R.color.setting_disabled_title_color));
            installedLocationText.setTextColor(getThemeColor(R.color.setting_disabled_title_color));
            settingsManager.setInstallLocation(0);
        }
        updateInstalledLocationText(settingsManager.getInstallLocation());
    }

    /**
     * viewId must name an ImageView whose parent is a ViewGroup; that parent row gets the
     * visibility. lineId -1 is View.NO_ID, which findViewById resolves to null, so only the row
     * changes; any other view type changes nothing.
     */
    private void setRowVisibility(int viewId, int lineId, int visibility) {
        View v = scrollView.findViewById(viewId);
        if (v instanceof ImageView) {
            ViewParent p = v.getParent();
            if (p instanceof ViewGroup) {
            	((ViewGroup) p).setVisibility(visibility);
                  View lineView = scrollView.findViewById(lineId);
                  if (lineView != null) {
                  	lineView.setVisibility(visibility);
                  }                
            }
        }
    }

    /**
     * Codes are 0 default, 1 SD card first and 2 phone memory first, the same order as the check
     * images in buildInstalledLocationView; other values leave the text unchanged.
     */
    private void updateInstalledLocationText(int location) {
        switch (location) {
        case 0:
            installedLocationText.setText(getString(R.string.default_installed_location));
            break;
        case 1:
            installedLocationText.setText(getString(R.string.installed_sd_priority));
            break;
        case 2:
            installedLocationText.setText(getString(R.string.installed_phone_memory_priority));
            
            break;
        default:
            break;
        }
    }

    /**
     * Shows non-cancelable dialog 7 and runs SettingsStateSender on TaskExecutor. onHandleMessage
     * dismisses dialog 7 on message 9 (success) or 10 (failure).
     */
    private void clearCacheData() {
        showDialogSafe(7);
        NotificationHelper.getInstance(this).resetNotifications();
        TaskExecutor.execute(new SettingsStateSender(this));
    }

    /**
     * Builds the numbered dialogs requested through showDialogSafe; ids not listed go to the
     * superclass.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog result = null;
        switch (id) {
        case 7:
            // Non-cancelable so the user cannot dismiss it while clearing runs.
            LoadingDialog loadingDialog = new LoadingDialog(this);
            result = loadingDialog;
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(getThemeString(R.string.set_clean_data_progress_des));
            break;
        case 11:
            // Confirmation for clearing data; SettingsConfirmListener handles the positive button.
            DialogBuilder clearDataConfirmDialog = new DialogBuilder(this);
            result = clearDataConfirmDialog.setTitle(getThemeString(R.string.set_clean_data_title))
                    .setMessage(getThemeString(R.string.set_clean_data_msg)).setPositiveListener(new SettingsConfirmListener(this)).create();
            break;
        case 12:
        	// The install-location chooser; its reference is kept in installedLocationDialog for
        	// the showing check in onClick.
        	DialogBuilder buider = new DialogBuilder(this);
        	buider.setTitle(getThemeString(R.string.app_installed_location));
        	buider.setContentView(buildInstalledLocationView());
        	buider.setContentClickListener(new SettingsToggleListener(this));
            installedLocationDialog = buider.create();
            installedLocationDialog.getContentLayout().setDividerVisible(false);
            installedLocationDialog.getContentLayout().setContentScrollable(true);
            result = installedLocationDialog;
            break;
        case 13:
        	// The storage-location chooser has no button bar; choices are taken by
        	// StorageLocationClickListener inside the content view.
        	DialogBuilder storageLocationDialog = new DialogBuilder(this)
        			.setTitle(getString(R.string.setting_download_package_storage_location_title))
        			.setCancelable(true)
        			.setButtonBarVisible(false)
        			.setContentView(buildStorageLocationView());
        	result = storageLocationDialog.create();
        	break;
            default:
            	result = super.onCreateDialog(id, args);
            	break;
        }
        return result;
    }

    /**
     * Check images are ordered default, SD, internal so that each index equals the stored install
     * location code; one StorageChoiceListener handles taps on both the images and their rows.
     */
    private View buildInstalledLocationView() {
        View containeView = inflate(R.layout.setting_set_installocation_item);
        containeView.setPadding(0, 0, 0, 10);
        ImageView defaultCheck = (ImageView) containeView.findViewById(R.id.status_default);
        ImageView sdCardCheck = (ImageView) containeView.findViewById(R.id.status_sd);
        ImageView internalCheck = (ImageView) containeView.findViewById(R.id.status_internal);
        ImageView[] imageViews = { defaultCheck, sdCardCheck, internalCheck };
        updateInstallLocationChecks(imageViews, settingsManager.getInstallLocation());
        StorageChoiceListener listener = new StorageChoiceListener(this, imageViews);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnClickListener(listener);
        }
        containeView.findViewById(R.id.layout_default).setOnClickListener(listener);
        containeView.findViewById(R.id.layout_sdcard).setOnClickListener(listener);
        containeView.findViewById(R.id.layout_internal).setOnClickListener(listener);
        return containeView;
    }

    /**
     * Repaints theme-dependent drawables after a theme switch. Only switches whose setting is on
     * are repainted; off switches, both cloud push switches and the auto-install switch keep the
     * drawable they had before.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        if (settingsManager.isNoLoadPic())
            switchNoPic.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
        if (settingsManager.isKdww())
            switchWifiOnly.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
        if (settingsManager.isNewSilentUpdate())
            switchZeroFlow.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
        if (settingsManager.isAutoInstall())
            switchInstallAfter.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
        maxDownloadCountText.setTextColor(this.getThemeColor(R.color.setting_max_downloads_text_color));
        maxDownloadPlusButton.setBackgroundDrawable(getThemeDrawable(R.drawable.btn_increase));
        maxDownloadMinusButton.setBackgroundDrawable(getThemeDrawable(R.drawable.btn_settings_minus));
        if (settingsManager.isAutoDelApk())
            switchDeleteApkAfter.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
        if (settingsManager.isRootQuickInstall())
            switchRootQuickInstall.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
        if (settingsManager.isKsus())
            switchAppUpdate.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
        if (settingsManager.isAutoOrientation())
            switchScreenAutoRotation.setBackgroundDrawable(getThemeDrawable(R.drawable.settings_switch_on));
    }

    /**
     * Checks only the image at checkedIndex; an index outside 0..2 leaves all three unchecked.
     */
    private void updateInstallLocationChecks(ImageView[] imageViews, int checkedIndex) {
        for (int i = 0; i < imageViews.length; i++) {
            if (checkedIndex == i) {
                imageViews[i].setImageDrawable(getThemeDrawable(R.drawable.chk_chcked_normal));
            } else {
                imageViews[i].setImageDrawable(getThemeDrawable(R.drawable.chk_unchecked_normal));
            }
        }
    }

    /**
     * The returned value covers the internal cache tree only; external cleanup and clearing
     * DrawableCache run whatever it is.
     */
    public boolean deleteCacheFiles() {
        boolean result = true;
        result &= deleteRecursively(getCacheDir());
        clearExternalCache();
        DrawableCache.clearAll();
        return result;
    }

    /**
     * Acts only with external storage mounted and the app directory present; otherwise returns
     * true without touching any file.
     */
    private boolean clearExternalCache() {
        boolean result = true;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String anzhiDir = AppStorage.getAnzhiDir();
            File anzhiDirFile = new File(anzhiDir);
            if (anzhiDirFile.exists()) {
                result = deleteRecursively(anzhiDirFile);
            }
        }
        return result;
    }

    /**
     * A directory is not removed itself; only children accepted by DownloadFileFilter are visited.
     * For a directory, deleted starts false and is ANDed with each child result, so it stays false
     * unless the directory is the app cache root, which is set true after its children. A file
     * counts as deleted if it no longer exists or delete succeeds; null returns true.
     */
    private boolean deleteRecursively(File file) {
        boolean result = true;
        boolean deleted = false;
        if (file != null) {
            if (file.isDirectory()) {
                // A trailing slash is added before comparing, so the AppStorage directory values
                // must end in "/" to match. The flags let DownloadFileFilter decide which children
                // of the download and skin directories are listed for deletion.
                String path = file.getPath() + "/";
                boolean isDownloadPath = path.equals(AppStorage.getDefaultDownloadDirectory());
                boolean isSkinDir = path.equals(AppStorage.getSkinDirectory());
                File[] children = file.listFiles(new DownloadFileFilter(this, isDownloadPath, isSkinDir));
                // listFiles returns null on an I/O error or when the path is not a directory; then
                // no children are visited.
                if (children != null) {
                    for (File child : children)
                        deleted = deleteRecursively(child) & deleted;
                }
                if (file.getPath().equals(getCacheDir().getPath()))
                    deleted = true;
            } else if (!file.exists() || file.delete()) {
                deleted = true;
            }
            result = deleted;
        }
        return result;
    }

    /**
     * Request code 1 is the login screen opened from the cloud push row; only RESULT_OK turns push
     * on, recording the same event as a direct toggle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
        	BehaviorAnalyzer.getInstance(this).recordEvent("SETTING", 20);
            setCloudPushEnabled(true);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Message codes other than 9 and 10 are ignored.
        switch (msg.what) {
        case 9:
            dismissDialogSafe(7);
            showToastSafe(getThemeString(R.string.set_clean_data_succeed), Toast.LENGTH_SHORT);
            break;

        case 10:
            dismissDialogSafe(7);
            showToastSafe(getThemeString(R.string.set_clean_data_failure), Toast.LENGTH_SHORT);
            break;
        }
    }
    
    /**
     * Builds the two-choice storage dialog: slot 0 row and image map to strPath[0], slot 1 to
     * strPath[1]. A slot equal to the primary external storage path plus "/" gets the default
     * suffix in its label, and a null path disables its row and image.
     */
    private View buildStorageLocationView() {
    	View containeView = inflate(R.layout.setting_download_package_storage_location);
    	View defaultView = containeView.findViewById(R.id.layout_storage_location_default);
    	View internalView = containeView.findViewById(R.id.layout_storage_location_internal);
    	ImageView defaultCheck = (ImageView)containeView.findViewById(R.id.check_storage_location_default);
    	ImageView internalCheck = (ImageView)containeView.findViewById(R.id.check_storage_location_internal);
    	TextView defaultView2 = (TextView)containeView.findViewById(R.id.tv_storage_location_default);
    	TextView internalView2 = (TextView)containeView.findViewById(R.id.tv_storage_location_internal);
    	ImageView[] imageViews = { defaultCheck, internalCheck};
    	int checkedIndex = AppSettings.getInstance(this).getDownloadStorageLocation();
    	
    	String[] strPath = AppStorage.getStorageVolumePaths(getSystemService(Context.STORAGE_SERVICE));
		// Slot 0 on primary storage is enabled only when it is also the stored choice, index 0;
		// slot 1 on primary storage is enabled whatever the stored choice.
		if((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").equals(strPath[0]) && checkedIndex ==0){
			defaultView2.setTextColor(getThemeColor(R.color.setting_title_color));
			defaultView.setEnabled(true);
			defaultCheck.setEnabled(true);
		}else if((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").equals(strPath[1])){
			internalView2.setTextColor(getColor(R.color.setting_title_color));
			internalView.setEnabled(true);
			internalCheck.setEnabled(true);
		}
		
		if((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").equals(strPath[0])){
			defaultView2.setText(getString(R.string.setting_download_package_storage_location_default)+"（默认）");
		}else if((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").equals(strPath[1])){
			internalView2.setText(getString(R.string.setting_download_package_storage_location_internal)+"（默认）");
		}
		
		// A null path overrides the above: the slot is greyed and disabled, and for slot 0 the
		// label is reset without the default suffix.
		if((strPath[0] == null)){
			defaultView2.setTextColor(getThemeColor(R.color.setting_disabled_title_color));
			defaultView2.setText(getString(R.string.setting_download_package_storage_location_default));
			defaultView.setEnabled(false);
			defaultCheck.setEnabled(false);
		}
		if ((strPath[1] == null)) {
			internalView2.setTextColor(getColor(R.color.setting_disabled_title_color));
			internalView.setEnabled(false);
			internalCheck.setEnabled(false);
		}
		// Checks are painted after the enabled flags are set, because updateStorageLocationChecks
		// picks the disabled image from isEnabled.
		if((strPath[0] != null )||(strPath[1] != null)){
			updateStorageLocationChecks(imageViews, settingsManager.getDownloadStorageLocation());
		}
		// One listener gets both rows, both images and the path array, and handles taps on rows
		// and images alike.
		StorageLocationClickListener listener = new StorageLocationClickListener(this, defaultView,imageViews,strPath,internalView);
        for (int i = 0; i < imageViews.length; i++) {
        	imageViews[i].setOnClickListener(listener);
        }
        containeView.findViewById(R.id.layout_storage_location_default).setOnClickListener(listener);
        containeView.findViewById(R.id.layout_storage_location_internal).setOnClickListener(listener);
    	return containeView;
    }
    
    /**
     * The stored index gets the checked image even if its image is disabled; other disabled images
     * get the disabled unchecked image.
     */
    private void updateStorageLocationChecks(ImageView[] imageViews, int checkedIndex) {
        for (int i = 0; i < imageViews.length; i++) {
            if (checkedIndex == i) {
                imageViews[i].setImageDrawable(getThemeDrawable(R.drawable.chk_chcked_normal));
            } 
            else if(!imageViews[i].isEnabled()){
                imageViews[i].setImageDrawable(getThemeDrawable(R.drawable.chk_unchecked_disable));
            }else{
            imageViews[i].setImageDrawable(getThemeDrawable(R.drawable.chk_unchecked_normal));
            }
        }
    }
    
    /**
     * Shows the full download path for the stored choice. Index 0 with slot 0 present shows slot 0
     * with the SD card label; every other case shows slot 1, or the app cache directory when slot
     * 1 is null, with the phone label.
     */
    private void updateStoragePathText() {
    	//安装包存储位置
    	int checkedIndex = AppSettings.getInstance(SettingsActivity.this).getDownloadStorageLocation();
    	String[] strPath = AppStorage.getStorageVolumePaths(getSystemService(Context.STORAGE_SERVICE));
    	// Folder suffix appended to the volume path; the backup form is used when the current
    	// download directory contains the backup directory name.
    	String backcupStr = "anzhi/download/";
    	if(AppStorage.getDownloadDirectory(this).contains("anzhi_backup")){
    		backcupStr = "anzhi_backup/download";
    	}
    	if(checkedIndex == 0 && strPath[0] != null){
    		// A trailing "/0/" or "/1/" is rewritten for display, for example
    		// "/storage/emulated/0/" becomes "/storage/emulated/sdcard0/"; replace changes every
    		// "/0/" in the string, not only the last one.
    		if((strPath[0] != null )&&( strPath[0].endsWith("/0/"))){
    			strPath[0] = strPath[0].replace("/0/","/sdcard0/" );
    		}else if((strPath[0] != null )&&( strPath[0].endsWith("/1/"))){
    			strPath[0] = strPath[0].replace("/1/","/sdcard1/" );
    		}
    		storagePathText.setText("SD卡："+strPath[0] +backcupStr);
    	}else {
    		if((strPath[1] != null )&& (strPath[1].endsWith("/0/"))){
    			strPath[1] = strPath[1].replace("/0/", "/sdcard0/");
    		}else if((strPath[1] != null )&& (strPath[1].endsWith("/1/"))){
    			strPath[1] = strPath[1].replace("/1/", "/sdcard1/");
    		}
    		// The cache directory fallback is shown without the folder suffix.
    		String bathPath = getCacheDir().getAbsolutePath();
    		if(strPath[1] != null ){
    			bathPath = strPath[1]+backcupStr;
    		}
    		storagePathText.setText("手机："+bathPath);
    	}
    }
}
