/*
 * Exposes methods that page scripts in a WebView call under the name in INTERFACE_NAME. Through
 * them a page can start, query and control app downloads, open installed apps or app detail
 * screens, switch main tabs and read device identifiers. Each call builds an AppInfo or Intent and
 * hands it to DownloadManager2, AppManager or the hosting MarketActivity. Download requests from
 * the page end in download, which checks the installed version and the download state before
 * posting a CheckDownloadTask built from this interface, the AppInfo and the flags. checkDownload
 * starts the actual download with a CheckDownloadCallback built from the same three values. Two
 * sets per instance record which app ids and packages the page asked to watch, and a flag holds
 * the progress-bar state.
 */
package com.priravan.market.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.LaunchBaseInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.ActionWebPageActivity;
import com.priravan.market.ui.AnzhiUriHandlerActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.WebPageBaseActivity;
import com.azyx.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.BaseActivity;
import unnamed.MarketActivity;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.DeviceInfo;
import unnamed.NavigationPath;
import unnamed.TaskExecutor;
import unnamed.JoinActionDialogTask;
import unnamed.CheckDownloadTask;
import unnamed.CheckDownloadCallback;
import unnamed.RunTaskOnce;
import unnamed.RunTaskTwice;
import unnamed.DownloadManager2;
import unnamed.LaunchRouter;
import unnamed.StatReporter;
import unnamed.AppListRequest2;

/**
 * webview向java提供的接口
 */
public class AnzhiJavaScriptInterface {
    /**
     * 提供webview向java提供的接口
     */
    public static final String INTERFACE_NAME = "AnzhiActivitys";
    /**
     * 来自自己的页面
     */
    public static final int TYPE_FROM_ACTIVITY = 1;
    /**
     * 来自云推送
     */
    public static final int TYPE_FROM_CLOUD_PUSH = 2;
    /**
     * 来自第三方app拉起
     */
    public static final int TYPE_FROM_THIRD_BROWS = 3;
    /**
     * 不处理详情页跳转
     */
    public static final int FLAG_UNDEFINE = 0; 
    /**
     * 是否跳转到详情页
     */
    public static final int FLAG_IN_DETAIL_BY_PKG = 1;  
    /**
     * 是否弹窗提示已经安装
     */
    public static final int FLAG_SHOW_INSTALLED_DIALOG = 2;
    /**
     * 是否安装已下载完成的应用
     */
    public static final int FLAG_IN_PKG_INSTALL = 4;
    /**
     * Callback names set by registerCallback; each non-empty call replaces the whole array, and an
     * empty or null argument leaves the previous array in place.
     */
    private String[] mCallbacks;
    /**
     * Activity
     */
    public MarketActivity mActivity; 
    //是否显示progress
    private boolean isShowProgress = false;  
    /**
     * Holds boxed Long app ids, so registrations and lookups only match when both sides box a long
     * value.
     */
    private Set appIds;
    /**
     * Package names the page registered for install watching; adding a duplicate leaves the set
     * unchanged.
     */
    private Set appPkgs;
    
    /**
     * 构造函数
     * @param activity Activity
     */
    public AnzhiJavaScriptInterface(MarketActivity activity) {
        mActivity = activity;
        // Both sets start empty, so every has-registered query returns false until the page
        // registers something.
        this.appIds = new HashSet();  
        this.appPkgs = new HashSet();
    }
    
    /**
     * 获取协议名
     * @return String协议名
     */
    public String getJavaScriptInterfaceName() {  
        return INTERFACE_NAME;  
    }  
    
    /**
     * 检查是否已加入下载队列
     * @param appId appid
     * @return 是否加入
     */
    @JavascriptInterface 
    public boolean hasRegisterDownloadObsever(long appId) 
    {  
        // The long argument autoboxes to Long, which equals the Long.valueOf values stored by
        // registerDownloadObserver; an Integer key would never match.
        return this.appIds.contains(appId);  
    }  
     
    /**
     * 检查是否已加入安装监听列表
     * @param pkg 包名
     * @return 是否加入列表
     */
    @JavascriptInterface 
    public boolean hasRegisterInstallObserver(String pkg) 
    {  
        return this.appPkgs.contains(pkg);  
    }  
    
 
    /**
     * 把下载app加入监听列表
     * @param appId appid
     */
    @JavascriptInterface 
    public void registerDownloadObserver(long appId) 
    {  
        this.appIds.add(Long.valueOf(appId)); 
    }  
   
    /**
     * 从下载监听列表删除app
     * @param appId appid
     */
    @JavascriptInterface 
    public void unRegisterDownloadObserver(long appId) 
    {  
        // Removing an id that was never registered is a no-op.
        this.appIds.remove(Long.valueOf(appId)); 
    }  
    /**
     * 把app加入安装监听列表
     * @param pkg 包名
     */
    @JavascriptInterface 
    public void registerInstallObserver(String pkg) 
    {  
        this.appPkgs.add(pkg); 
    }  
   
    /**
     * 从安装监听列表删除app
     * @param pkg 包名
     */
    @JavascriptInterface 
    public void unRegisterInstallObserver(String pkg) 
    {  
        appPkgs.remove(pkg);  
    }  

    /**
     * 设置进度条状态
     * @param inShowProess 0 不显示进度条，1显示进度条
     */
    public void setProgressState(int inShowProess)
    {
    	// Only exactly 1 turns the flag on; 0, 2 or any other value turns it off.
    	isShowProgress = inShowProess == 1 ? true : false;
    }
    
    /**
     * 检查是否正在显示进度条
     * @return 是否显示进度条
     */
    public boolean isShowProgess()
    {
    	return isShowProgress;
    }
    
    /**
     * 在Activity中下载app
     * @param resFrom 资源来源
     * @param appId appid
     * @param pkg 包名
     * @param appName 软件名称
     * @param versionCode 软件版本号
     * @param fileSize 软件大小
     * @param type 操作标志：FLAG_IN_DETAIL_BY_PKG、FLAG_SHOW_INSTALLED_DIALOG、FLAG_IN_PKG_INSTALL的组合
     */
    @JavascriptInterface 
    public void downloadForActivity(int resFrom, long appId, String pkg, String appName, int versionCode, long fileSize, int type)
    {
    	// Delegates with background 0, which becomes a foreground download because only the value
    	// 1 sets background mode.
    	downloadForActivity(resFrom, appId, pkg, appName, versionCode, fileSize, type, 0);
    }
    /**
     * 在Activity中下载app
     * @param resFrom 资源来源
     * @param appId appid
     * @param pkg 包名
     * @param appName 软件名称
     * @param versionCode 软件版本号
     * @param fileSize 软件大小
     * @param type 操作标志：FLAG_IN_DETAIL_BY_PKG、FLAG_SHOW_INSTALLED_DIALOG、FLAG_IN_PKG_INSTALL的组合
     * @param background 后台下载
     */
    @JavascriptInterface 
    public void downloadForActivity(int resFrom, long appId, String pkg, String appName, int versionCode, long fileSize, int type,int background)
    {
    	// Delegates with a null sdkInfo, which is passed on unchanged to
    	// AppListRequest2.parseVersionRange.
    	downloadForActivity(resFrom, appId, pkg, appName, versionCode, fileSize, type, background,null);
    }
    
    /**
     * Full overload: fills a fresh AppInfo from the page's arguments and hands it to download with
     * source 1, the branch that honours the installed-dialog, detail and install flags.
     */
    @JavascriptInterface 
    public void downloadForActivity(int resFrom, long appId, String pkg,
            String appName, int versionCode, long fileSize, int type,
            int background,String sdkInfo) {
        
        Logger.d("[downloadForActivity] pkgName " + pkg + ",versionCode " + versionCode + ",sdkStr " + sdkInfo);
        AppInfo app = new AppInfo();
        app.setAid(appId);
        app.setPackageName(pkg);
        app.setAppName(appName);
        app.setVersionCode(versionCode);
        app.setSizeText("");
        app.setFileSize(fileSize);
        app.setReqAppInfo(1);
        app.setDownloadFrom(resFrom);
        app.setSrcPosition(-3);
        // Only the value 1 requests a background download; every other value means foreground.
        app.setBackgroundDownload(background == 1);
        AppListRequest2.parseVersionRange(sdkInfo, app);
        download(app, 1, type);
    }    
    
    /**
     * 下载app
     * @param info appinfo
     * @param resFrom 资源来源
     * @param type 操作标志：FLAG_IN_DETAIL_BY_PKG、FLAG_SHOW_INSTALLED_DIALOG、FLAG_IN_PKG_INSTALL的组合
     */
    public void download(AppInfo info, int resFrom, int type) {
        //here add up resFrom
        info.setDownloadFrom(resFrom);
        // Step one: if this package is already installed at this version code, source 1 with
        // FLAG_SHOW_INSTALLED_DIALOG posts a dialog task and stops, and source 2 shows an
        // installed toast and stops. Source 1 without that flag and source 3 fall through to the
        // download-state checks. Example: type 3 (1|2) gives (3 & 2) == 2, so the dialog path
        // runs; type 5 (1|4) gives 0 and falls through.
        AppManager appManager = AppManager.getInstance(mActivity);
    	if (appManager.hasVersion(info.getPackageName(),
    			info.getVersionCode())) {
    		if (resFrom == 1) {
    			if ((type & FLAG_SHOW_INSTALLED_DIALOG) == FLAG_SHOW_INSTALLED_DIALOG) {
	        		// When the activity is finishing, no dialog is posted, but the return below
	        		// still runs, so nothing else happens for this request.
	        		if (!mActivity.isFinishing()) {
	                    mActivity.post(new JoinActionDialogTask(this, info, type));
	                }
	        		return;
    			}
        	} else if (resFrom == 2) {
        		mActivity.showToastSafe(
                        mActivity.getThemeString(R.string.toast_activity_installed, info.getAppName()),
                        Toast.LENGTH_SHORT
                    ); 
        		return;
        	}
    	}
        DownloadManager2 downloadManager = DownloadManager2.getInstance(mActivity);
        // getDownloadState yields null when there is no record for the id; the null test comes
        // first so the comparison never unboxes null.
        Integer prevDownloadState = downloadManager.getDownloadState(info.getAid());
        // State 5 takes the already-downloaded branch; every other state, or no record, goes on to
        // a fresh download check.
        if (prevDownloadState != null && prevDownloadState == 5) {
        	if (resFrom == 2) {
        		final String alreadyDownloadedText = mActivity.getThemeString(
                        R.string.toast_activity_downloaded, info.getAppName());
                mActivity.showToastSafe(alreadyDownloadedText, Toast.LENGTH_SHORT);
        	} else if (resFrom == 1 || resFrom == 3) {
        		// For sources 1 and 3, details open first when bit 1 is set. The install call runs
        		// only when no install is in progress and FLAG_IN_PKG_INSTALL is set. Example:
        		// type 5 opens details and triggers the install; type 4 triggers only the install.
        		inDetail(info, type); 
        		if (!downloadManager.isInstalling(info.getAid())) {
        			if ((type & FLAG_IN_PKG_INSTALL) == FLAG_IN_PKG_INSTALL) {
        				downloadManager.updateDownloadAndNotify(info.getAid(), false, false);
        			}
        		}
        	}
        } else {
        	// The navigation path is recorded before the download check: source 2 appends, source
        	// 1 replaces within the category, and source 3 records nothing.
        	if (resFrom == 2) {
        		NavigationPath.appendPath(196615);
        	}
        	if (resFrom == 1) {
        		NavigationPath.replaceInCategory(1507330);
        	}
        	// Posted to the activity instead of running here, so the check runs through the
        	// activity's post rather than directly inside this call.
        	mActivity.post(new CheckDownloadTask(this, info, type));
        }
    }    
    
    /**
     * Starts the download for the AppInfo; the CheckDownloadCallback carries this interface, the
     * AppInfo and the flags so later handling can apply the same flags.
     */
    public final void checkDownload(AppInfo info, int type) {
        DownloadManager2 downloadManager = DownloadManager2.getInstance(mActivity);
        downloadManager.downloadApp(mActivity, info,
                new CheckDownloadCallback(this, info, type), null, false, true);
    }
    
 
    /**
     * Called once the download started by checkDownload has its id; opens the details when the
     * flags ask for it.
     */
    public static void checkDownloadInternal(AnzhiJavaScriptInterface jsInterface, AppInfo info, int type) {
        jsInterface.inDetail(info, type);
    }

    /**
     * Opens AppDetailsActivity only when bit FLAG_IN_DETAIL_BY_PKG is set, passing the whole
     * AppInfo with data type 2, the same type the package-name overloads use. Example: type 4
     * opens nothing, type 5 opens details.
     */
    private void inDetail(AppInfo info, int type) {
        if ((type & FLAG_IN_DETAIL_BY_PKG) == FLAG_IN_DETAIL_BY_PKG) {
        	Intent intent = new Intent(mActivity, AppDetailsActivity.class);
            intent.putExtra("EXTRA_DATA", info);
            intent.putExtra("EXTRA_DATA_TYPE", 2);
            mActivity.startActivity(intent);
        }
    }
    
    /**
     * 获取app下载状态
     * @param appId appid
     * @return 下载状态
     */
    @JavascriptInterface 
    public int getDownloadStateForActivity(long appId) {
    	DownloadManager2 downloadManager = DownloadManager2.getInstance(mActivity);
    	Integer state = downloadManager.getDownloadState(appId);
    	// Returns -1 when the manager has no state for the id; otherwise returns the manager's
    	// state code unchanged.
    	return (state == null) ? -1 : state;
    }
    
    /**
     * 暂停下载
     * @param appId appid
     */
    @JavascriptInterface 
    public void pauseDownloadForActivity(long appId)
    {
    	DownloadManager2 downloadManager = DownloadManager2.getInstance(mActivity);
    	downloadManager.retryById(appId);
    }
    
    /**
     * 恢复下载
     * @param appId appid
     */
    @JavascriptInterface 
    public void resumeDownloadForActivity(long appId)
    {
    	DownloadManager2 downloadManager = DownloadManager2.getInstance(mActivity);
    	downloadManager.finishById(appId);
    }
    
    /**
     * 删除下载信息
     * @param appId appid
     */
    @JavascriptInterface 
    public void deleteDownloadForActivity(long appId)
    {
    	DownloadManager2 downloadManager = DownloadManager2.getInstance(mActivity);
    	downloadManager.cancelById(appId);
    }
    
    /**
     * 安装下载的app
     * @param appId appid
     */
    @JavascriptInterface 
    public void installAppForActivity(long appId)
    {
    	DownloadManager2 downloadManager = DownloadManager2.getInstance(mActivity);
   		// Only acts when a download record exists for the id; an unknown id is silently ignored.
   		if (downloadManager.getDownloadById(appId) != null) {
			downloadManager.updateDownloadAndNotify(appId, false, false);
   		}
    }
    
    /**
     * 打开已安装的应用
     * @param packageName 包名
     * @param params appId，可选的adid
     */
    @JavascriptInterface 
    public void openAppForActivity(String packageName, long... params) {
        
        // A null or empty package name does nothing, with no report and no launch.
        if (!TextUtils.isEmpty(packageName)) {
            StatReporter statReporter = new StatReporter(mActivity);
            // params must hold at least the app id. With exactly two values the second is the
            // adid; any other count gives adid 0. Example: (pkg, 12, 34) gives adid 34, while
            // (pkg, 12) and (pkg, 12, 34, 56) give 0.
            long appId = params[0];
            long adid;
            if(params.length == 2){
                adid = params[1];
            }else{
                adid = 0;
            }
            int type;
            // The source type for the report is chosen by the hosting activity, checked in this
            // order with the first match winning: 3, then 2, and -1 means no report is sent.
            if ((mActivity instanceof AnzhiUriHandlerActivity) || (mActivity instanceof WebPageBaseActivity)) {
                type = 3;
            } else if(mActivity instanceof ActionWebPageActivity){
                type = 2;
            } else {
                type = -1;
            }
            if(type != -1){
                statReporter.report(type, appId, adid, packageName);
                // The report is handed to TaskExecutor and the launch below does not wait for it;
                // the app is opened whether or not a report was made.
                TaskExecutor.execute(new RunTaskOnce(this, statReporter));
            }
            mActivity.startActivityForBackupLauncher(packageName,adid);
        }
    }  
    
    /**
     * 通过scheme打开应用
     * @param scheme scheme地址
     * @param params appId，包名，可选的adid
     */
@JavascriptInterface 
 public void openAppForActivityScheme(String scheme, Object... params) {
        
        if (!TextUtils.isEmpty(scheme)) {
            Intent intent = new Intent();
            // Any scheme string is parsed as the Intent data; which app handles it is left to the
            // system's intent resolution.
            intent.setData(Uri.parse(scheme));
            // FLAG_ACTIVITY_NEW_TASK makes the target start in its own task rather than on top of
            // this activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            // The try covers the casts as well as the launch. params[0] must be a Long, params[1]
            // a String and an optional third a Long. A wrong type or a short array is caught and
            // logged, and then the app is not started, because startActivity sits inside the same
            // try. A missing handler for the scheme is caught the same way.
            try {
                StatReporter statReporter = new StatReporter(mActivity);
                long appId = (Long)params[0];
                String packageName = (String)params[1];
                long adid;
                // Exactly three values supply the adid; two or four or more give adid 0.
                if(params.length == 3){
                    adid = (Long)params[2];
                }else{
                    adid = 0;
                }
                int type;
                if ((mActivity instanceof AnzhiUriHandlerActivity) || (mActivity instanceof WebPageBaseActivity)) {
                    type = 3;
                } else if(mActivity instanceof ActionWebPageActivity){
                    type = 2;
                } else {
                    type = -1;
                }
                if(type != -1){
                    statReporter.report(type, appId, adid, packageName);
                    TaskExecutor.execute(new RunTaskTwice(this, statReporter));
                }
                mActivity.startActivity(intent);  
            } catch (Exception e) {  
                Logger.e(e);
            }  
        }
    }   
    
 
    /**
     * 跳转到详情页
     * @param appId appid
     * @param flags 是否跳转到详情页,是否弹窗,是否启动静默下载
     * @param ads adid
     */
    @JavascriptInterface 
	public void inDetail(long appId, long ads, int flags)
	{ 
    	Intent intent = new Intent(mActivity, AppDetailsActivity.class);
        AppInfo info = new AppInfo();
        info.setAid(appId);
        info.setSrcPosition(-4);
        // Packs the ad id and flags into the description as "ads,flags"; for example ads 7 and
        // flags 3 give "7,3".
        info.setDescription(ads + "," + flags);
        intent.putExtra("EXTRA_DATA", info);
        // Data type 3 marks an id-based lookup, unlike the package-name overloads, which send 2.
        intent.putExtra("EXTRA_DATA_TYPE", 3);
        int type;
        // Same source-type rule as openAppForActivity: 3 or 2 by the hosting activity, and -1
        // otherwise. Here the value is still sent as the ads type extra even when it is -1.
        if ((mActivity instanceof AnzhiUriHandlerActivity) || (mActivity instanceof WebPageBaseActivity)) {
            type = 3;
        } else if(mActivity instanceof ActionWebPageActivity){
            type = 2;
        } else {
            type = -1;
        }
        intent.putExtra("EXTRA_DATA_ADS_TYPE", type);
        intent.putExtra("EXTRA_DATA_ADS_ID", ads);
        mActivity.startActivity(intent);
	}
    
    /**
     * 跳转到详情页
     * @param pkgName 包名
     * @param flags 是否跳转到详情页,是否弹窗,是否启动静默下载
     * @param ads adid
     */
    @JavascriptInterface 
	public void inDetail(String pkgName, long ads, int flags)
	{ 
    	Intent intent = new Intent(mActivity, AppDetailsActivity.class);
        AppInfo info = new AppInfo();
        info.setPackageName(pkgName);
        info.setSrcPosition(-4);
        // The same "ads,flags" packing as the id overload, for example "0,1" for ads 0 and flags
        // 1.
        info.setDescription(ads + "," + flags);
        intent.putExtra("EXTRA_DATA", info);
        // Looked up by package name, so data type 2 is sent and no app id is set.
        intent.putExtra("EXTRA_DATA_TYPE", 2);
        int type;
        if ((mActivity instanceof AnzhiUriHandlerActivity) || (mActivity instanceof WebPageBaseActivity)) {
            type = 3;
        } else if(mActivity instanceof ActionWebPageActivity){
            type = 2;
        } else {
            type = -1;
        }
        intent.putExtra("EXTRA_DATA_ADS_TYPE", type);
        intent.putExtra("EXTRA_DATA_ADS_ID", ads);
        mActivity.startActivity(intent);
	}
    
    /**
     * 跳转到详情页
     * 
     * @param pkgName 包名
     * @param ads adid
     * @param flags 是否跳转到详情页,是否弹窗,是否启动静默下载
     */
    @JavascriptInterface
	public void inDetailByPackageName(String pkgName,long ads,int flags){
    	// Delegates unchanged to the package-name inDetail overload.
    	inDetail(pkgName,ads,flags);
	}
	
    /**
     * 跳转到详情页
     * @param pkgName 包名
     * @param flags 是否跳转到详情页,是否弹窗,是否启动静默下载
     * @param ads adid
     * @param appName 软件名称
     */
    @JavascriptInterface 
	public void inDetail(String pkgName, long ads, int flags, String appName)
	{ 
    	Intent intent = new Intent(mActivity, AppDetailsActivity.class);
        AppInfo info = new AppInfo();
        info.setPackageName(pkgName);
        // The only detail overload that also carries the app name to the details screen.
        info.setAppName(appName);
        info.setSrcPosition(-4);
        info.setDescription(ads + "," + flags);
        intent.putExtra("EXTRA_DATA", info);
        intent.putExtra("EXTRA_DATA_TYPE", 2);
        int type;
        if ((mActivity instanceof AnzhiUriHandlerActivity) || (mActivity instanceof WebPageBaseActivity)) {
            type = 3;
        } else if(mActivity instanceof ActionWebPageActivity){
            type = 2;
        } else {
            type = -1;
        }
        intent.putExtra("EXTRA_DATA_ADS_TYPE", type);
        intent.putExtra("EXTRA_DATA_ADS_ID", ads);
        mActivity.startActivity(intent);
	}
    
    /**
     * 是否安装软件
     * @param pkg 包名
     * @return 0：未安装  1：安装
     */
    @JavascriptInterface 
    public int isInstalledApp(String pkg)  
    {  
    	// Returns 0 for a null or empty package without asking AppManager.
    	int installed = 0;
    	if (!TextUtils.isEmpty(pkg)) {
    		installed = AppManager.getInstance(mActivity).isInstalled(pkg) ? 1 : 0;  
        }
        return installed;
    } 
    
    /**
     * 根据VersionCode是否安装软件
     * @param pkg 包名
     * @param versionCode 版本号
     * @return  1：本地比网络版本高  0：版本号一致 -1：本地比网络版本低 -2未安装 -3参数错误
     */
    @JavascriptInterface 
    public int isInstalledApp(String pkg, int versionCode)  
    {  
    	// Result codes: -3 for an empty package, -2 when AppManager has no version code for it,
    	// otherwise the comparison result. Integer.compareTo here yields exactly -1, 0 or 1; for
    	// example installed 10 against 12 gives -1.
    	int installed = -3;
    	if (!TextUtils.isEmpty(pkg)) {
    		installed = -2;
    		Integer installedVersionCode = AppManager.getInstance(mActivity).getVersionCode(pkg);
      		if (installedVersionCode != null) {
      			installed = installedVersionCode.compareTo(versionCode) ; 
      		} 
        }
        return installed;
    } 

    /**
     * 跳转到指定页面
     * @param index 页面索引
     */
    @JavascriptInterface 
    public void selectPage(int index)
    {
    	Intent intent = new Intent(mActivity, MainActivity.class);
    	// Indexes 1 to 5 force a tab switch: index 1 goes to tab 0, page 1, and indexes 2 to 5 go
    	// to tab index minus 1, page 0. Index 6 only adds FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. Any
    	// other index still starts MainActivity, with no extras.
    	switch (index) {
		case 1:
			intent.putExtra("EXTRA_FORCE_SWITCH", true);
    		intent.putExtra("TAB_INDEX", 0);
    		intent.putExtra("PAGE_INDEX", 1);
			break;
		case 2:
			intent.putExtra("EXTRA_FORCE_SWITCH", true);
    		intent.putExtra("TAB_INDEX", 1);
    		intent.putExtra("PAGE_INDEX", 0);
			break;
		case 3:
			intent.putExtra("EXTRA_FORCE_SWITCH", true);
    		intent.putExtra("TAB_INDEX", 2);
    		intent.putExtra("PAGE_INDEX", 0);
			break;
		case 4:
			intent.putExtra("EXTRA_FORCE_SWITCH", true);
    		intent.putExtra("TAB_INDEX", 3);
    		intent.putExtra("PAGE_INDEX", 0);
			break;
		case 5:
			intent.putExtra("EXTRA_FORCE_SWITCH", true);
    		intent.putExtra("TAB_INDEX", 4);
    		intent.putExtra("PAGE_INDEX", 0);
			break;
		case 6:
			intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY); 
			break;

		default:
			break;
		} 
    	mActivity.startActivity(intent);
    }
    
    /**
     * 注册回调函数
     * @param fuctionNames 回调函数名，多个用","隔开
     */
    @JavascriptInterface 
    public void  registerCallback(String fuctionNames)
    {
    	if (!(StringUtils.isEmpty(fuctionNames))) {
    		// String.split keeps spaces and drops trailing empty entries: "a, b," yields "a" and "
    		// b".
    		mCallbacks = fuctionNames.split(",");
		}
    }
    
    /**
     * 显示Toast
     * @param msg 消息
     */
    @JavascriptInterface 
    public void  showToastForJs(String msg)
    {
    	mActivity.showToastSafe(msg, Toast.LENGTH_SHORT);
    }
    
    /**
     * 获取手机IMEI
     * @return IMEI
     */
    @JavascriptInterface 
    public String getIMEI()
    {
    	return DeviceInfo.getImei(mActivity);
    }
    
    /**
     * 获取手机IMSI
     * @return IMSI
     */
    @JavascriptInterface 
    public String getIMSI()
    {
    	return DeviceInfo.getImsi(mActivity);
    }
    
    /**
     * 获取手机号码
     * @return 号码
     */
    @JavascriptInterface 
    public String getTel()
    {
    	String tel = DeviceInfo.getPhoneNumber(mActivity);
    	// Never returns null to the page: an empty number is reported as an empty string.
    	if (StringUtils.isEmpty(tel)) {
			tel = ""; 
		}
    	return tel;
    } 
    
    /**
     * 登录 
     * <p>已经登录的情况下需要清除缓存才能进行登录
     */
    @JavascriptInterface 
    public void login()
    {
    	AppPrefs appPreferences = AppPrefs.getInstance(mActivity);
        boolean hasToken = appPreferences.hasLandToken();
        if (hasToken == false) {
		    mActivity.showToastSafe("已经登录,请清除缓存再试", Toast.LENGTH_SHORT); 
        } else {
        	Intent intent = new Intent();  
            intent.setClass(mActivity, AccountTransactionsActivity.class);   
            intent.putExtra("PAGE_TYPE", 8);
            // Request code 100 identifies this account page's result when it returns to the
            // activity.
            mActivity.startActivityForResult(intent,100);
		}
    }
    
    /**
     * 跳转到指定页面
     * @param params 参数
     * @param fromId 来源
     */
    @JavascriptInterface 
    public void launch(String params, String fromId)
    {
    	Logger.d("WebView launch params " + params + ", fromId " + fromId);
    	try {
    		// params must be JSON object text; malformed text is caught and logged and nothing is
    		// launched.
    		JSONObject info = new JSONObject(params);
    		LaunchBaseInfo launchInfo = LaunchRouter.getInstance().parseLaunchInfo(info);
    		LaunchRouter.getInstance().dispatchLaunch(launchInfo, mActivity, 
    				2, fromId);
    	} catch (JSONException e) {
    		Logger.e(e);
    	} 
    }
    
    /**
     * 跳转到邀请安装页面
     */
    @JavascriptInterface 
    public void launchInviteInstall()
    {
    	if (mActivity != null) {
    		Intent intent = new Intent(mActivity, InviteInstallAnzhiActivity.class);
    		// Started in a new task so the invite page does not stack on the current task.
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		mActivity.startActivity(intent);
    	} 
    }
    
    /**
     * 跳转到微信
     * @param wechat 微信号
     * @param wechatUrl 跳转微信url
     */
    @SuppressLint("NewApi")
	@JavascriptInterface 
    public void followByWeiXin(String wechat, String wechatUrl)
    {
    	if (mActivity != null) {
    		if (!StringUtils.isEmpty(wechat)) {
    			// The id is copied to the clipboard before any launch, so it is available even
    			// when the URL is empty; each step runs independently.
    			StringUtils.copyToClipboard(mActivity, wechat);
    		}
    		if (!StringUtils.isEmpty(wechatUrl)) {
    			mActivity.startActivityForBackupLauncher(wechatUrl);
    		} 
    	} 
    }
    

    
    @JavascriptInterface 
    public int getHeaderHeight()
    {
    	return 0;
    }
}
