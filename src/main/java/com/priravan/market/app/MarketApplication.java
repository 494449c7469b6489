/*
 * Application subclass whose onCreate starts the app. It sets the static instance, reads the debug
 * flag from market.ini, creates the shared managers, installs the crash handler, starts the
 * recent-game, daemon and push services, and registers the receivers. After that it acts as a
 * shared hub. It runs code on the main thread and rate-limits toasts there, builds and removes
 * launcher shortcuts, looks up the launcher's favorites provider, and keeps small process-wide
 * values such as the current page and string extras.
 */
package com.priravan.market.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.SettingsActivity;
import com.azyx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppAsyncTask;
import unnamed.AppPrefs;
import unnamed.BaseActivity;
import unnamed.AppStorage;
import unnamed.Logger;
import unnamed.HashUtil;
import unnamed.StringUtils;
import unnamed.BehaviorAnalyzer;
import unnamed.NavigationPath;
import unnamed.AssetInitTask;
import unnamed.BackgroundStartTask;
import unnamed.AppRunnableTask;
import unnamed.AppRunnableDelegate;
import unnamed.TaskExecutor;
import unnamed.CrashReporter;
import unnamed.AppLaunchHandler;
import unnamed.ChannelReader;
import unnamed.DownloadManager2;
import unnamed.TaskPointManager;
import unnamed.IntentLauncher;
import unnamed.ApkCacheManager;
import unnamed.MessageDisplayTask;
import unnamed.RecentGameManager;
import unnamed.AppSettings;
import unnamed.SplashManager;
import unnamed.TaskManager;
import unnamed.FileMeta;
import unnamed.CachedRequest;
import unnamed.NotificationHelper;

/**
 * 全局应用实例
 */
public class MarketApplication extends Application {

	/**
	 * Calls showToastNow directly and skips the thread check that showToast performs.
	 */
	public static void showToastOn(MarketApplication application, CharSequence text, int duration) {
		application.showToastNow(text, duration);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Application启动初始化处理。
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		// 启用旧版归并排序
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		// Marks the main thread id first.
		mainThreadId = Process.myTid();

		// getInstance returns null until this line runs, and so getAppChannel, getVersionCode and
		// isNetworkUnavailable fall back to their defaults.
		setInstance(this);
		new AppAsyncTask(this);
		
		AppStorage.initStorage(this);
		
		// Runs before the managers are created, so the Logger debug flag is already set when they
		// start.
		readMarketIni();
		// Each getInstance call creates its singleton early; the return values are not used.
		TaskPointManager.getInstance();
		TaskManager.getInstance(getApplicationContext());
		AppManager.getInstance(getApplicationContext());
		AppSettings.getInstance(getApplicationContext());
		AppPrefs.getInstance(getApplicationContext());
		DownloadManager2.getInstance(getApplicationContext());
		AppLaunchHandler.getInstance(getApplicationContext());
		NavigationPath.reset();
		
		BehaviorAnalyzer analyzer = BehaviorAnalyzer.getInstance(getApplicationContext());
		analyzer.restoreFromDb();
		
		CachedRequest.initServerTime(getApplicationContext());
		
		super.onCreate();
		// A failure while building the CrashReporter is logged, and startup carries on with the
		// existing handler.
		try {
			CrashReporter crashReporter = new CrashReporter(this);
			Thread.setDefaultUncaughtExceptionHandler(crashReporter);
		} catch (Exception e) {
			Logger.printException(e);
		}
		
		DownloadManager2.getInstance(getApplicationContext()).restoreAbnormalDownloads();

		Intent intent = new Intent(this, RecentGameService.class);
		startService(intent);
		RecentGameManager.getInstance(this).registerListeners();
		
		// With this extra, DaemonService only leaves the foreground and cancels the downloading
		// notification, which clears any foreground state left over from before.
		Intent iDaemon = new Intent(this, DaemonService.class);
		iDaemon.putExtra("EXT_CLEAR_NOTIFI_DOWNLOADING", true);
		startService(iDaemon);
		
		NotificationHelper notificationHelper = NotificationHelper.getInstance(this);
		notificationHelper.registerListeners();
		notificationHelper.cancelListedNotifications();
		
		//注册包名监听器
		ApkCacheManager.getInstance(this).registerPackageListener();
		
		// 如果隐藏推送开关并且用户已开启推送,关闭推送服务
		AppSettings sm = AppSettings.getInstance(this);
		boolean hidePushSetting = sm.isHidePushOption();
		boolean hideCloudSetting = sm.isHideCloudPushOption();
		int level;
		// Bit 4 marks that message push was switched off and bit 8 that cloud push was. Example:
		// both options hidden with only message push on gives level 4; with both pushes on it
		// gives 12; if neither push is on, PushService still starts with level 0.
		if(hidePushSetting || hideCloudSetting) {
			level = 0;
			if(hidePushSetting && sm.isPushMessage()) {
				level |= 4;
				sm.setPushMessage(false);
			}
			if(hideCloudSetting && sm.isPushCloud()) {
				level |= 8;
				sm.setPushCloud(false);
			}
			
			Intent iPush = new Intent(this, PushService.class);
			iPush.putExtra("EXTRA_OPT_TYPE", 2);
			iPush.putExtra("EXTRA_PUSH_LEVEL", level);
			startService(iPush);
		}
		
		//register for the connectivity change broadcast.
		IntentFilter filter = new IntentFilter();
		// The connectivity receiver is registered with its own filter; a new filter is built for
		// the package events below.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		MarketSensitiveReceiver msrReceiver = new MarketSensitiveReceiver(true);
		registerReceiver(msrReceiver, filter);
		MarketReceiver pReceiver = new MarketReceiver();
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry package: data URIs, so without this scheme
		// the filter would not match them.
		filter.addDataScheme("package");
		registerReceiver(pReceiver, filter);
		
		TaskExecutor.execute(new AssetInitTask(this));
		TaskExecutor.execute(new BackgroundStartTask(this));
		
		IntentLauncher.getInstance(this).startServer();
		
		Logger.log("Market application started!");
	}

	/**
	 * Returns the version name AppManager reports for this app's own package, or null before the
	 * instance is set.
	 */
	public static String getAppChannel(){
		if(instance!=null)
			return AppManager.getInstance(instance).getVersionName(instance.getPackageName());
		else
			return null;
	}

	public static int getVersionCode(){
		try {
			if(instance!=null) {
				Integer vcode = AppManager.getInstance(instance).getVersionCode(instance.getPackageName());
				if (vcode != null) {
					return vcode;
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		// 5700 is returned when there is no instance, AppManager gives null, or the lookup throws.
		return 5700;
	}

	public static String getCurrentProcessName() {
		return processName;
	}
	
	/**
	 * Returns the same value it stores.
	 */
	public static String setProcessName(String processName) {
		MarketApplication.processName = processName;
		return processName;
	}
	
	public static synchronized MarketApplication getInstance() {
		return instance; 
	}

    private static synchronized void setInstance(MarketApplication instance) {
        MarketApplication.instance = instance;
    }
    
    public static boolean isNetworkUnavailable() {
		ConnectivityManager cMgr;
		NetworkInfo netInfo;
		try {
			// A null instance throws here; the exception is caught and the method reports the
			// network as unavailable.
			cMgr = (ConnectivityManager) getInstance().getSystemService(CONNECTIVITY_SERVICE);
			netInfo = (null != cMgr) ? cMgr.getActiveNetworkInfo() : null;
		} catch(Exception ex) {
			netInfo = null;
		}
		// True when there is no active network or that network is not connected.
		return netInfo == null || !netInfo.isConnected();
	}
    
    public boolean isActive() {
    	return active;
    }
    
    public void setActive(boolean active) {
    	this.active = active;
    }
    
    /**
     * 读取assets下面的market.ini文件的内容
     */
    private void readMarketIni() {
    	InputStream is = null;
    	InputStreamReader isr = null;
    	BufferedReader br = null;
    	try {
    		is = getAssets().open("market.ini");
    		isr = new InputStreamReader(is);
    		br = new BufferedReader(isr);
    		// Only the first line is read. Its trimmed hash must equal the fixed digest to turn
    		// debug logging on.
    		String line = br.readLine();
    		// A null or empty first line leaves the debug flag as it was; a missing file or any
    		// read error turns it off.
    		if(!StringUtils.isEmpty(line)) {
    			String hashKey = HashUtil.hash(line).trim();
    			if("d5fe4e13fe5d003f63399f010d67425f".equals(hashKey))
    				Logger.setDebugEnabled(true);
    			else
    				Logger.setDebugEnabled(false);
    		}
    	} catch(Exception ex) {
    		Logger.setDebugEnabled(false);
    	} finally {
    		try {
	    		// Each stream is closed only if it was opened, starting with the outermost reader.
	    		if(null != br)
	    			br.close();
	    		if(null != isr)
	    			isr.close();
	    		if(null != is)
	    			is.close();
	    	} catch(IOException ex) {
	    		Logger.printException(ex);
	    	}
    	}
    }
    
    public void setAccount(SplashManager account) {
    	this.account = account;
    }
    
    public SplashManager getAccount() {
    	return this.account;
    }

	public static void setEnabled(boolean value) {
		enabled = value;
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	public static void setEbookEnabled(boolean ebook) {
		MarketApplication.ebookEnabled = ebook;
	}
	
	public static boolean isEbookEnabled() {
		return ebookEnabled;
	}
	
    /**
     * Removes a shortcut under each name variant first, then installs one under the current app
     * name. "duplicate" false asks the launcher not to add a second copy.
     */
    public void createMarketShortcut() {
    	for (String name : SettingsActivity.APP_NAME_VARIANTS)
			removeShortcut(name, false);
    	
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		
		Intent intent = createShortcutIntent(false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 快捷方式的图标
		ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		sendBroadcast(shortcut);		
	}

	public void removeShortcut(String name, boolean ebook) {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// The launcher matches on the name and on this intent, so it must be built the same way as
		// when the shortcut was installed.
		Intent intent = createShortcutIntent(ebook);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}
	
	/**
	 * Both shortcuts start the same component. The bookshelf one differs only by the
	 * EXTRA_TO_EBOOK extra.
	 */
	private Intent createShortcutIntent(boolean ebook) {
		ComponentName comp = new ComponentName(getPackageName(),
				"com.azyx.GoApkLoginAndRegister");

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		if (ebook)
			intent.putExtra("EXTRA_TO_EBOOK", true);
		intent.setComponent(comp);
		return intent;
	}


	public void createEbookShortcut() {
    	for (String name : SettingsActivity.SHELF_NAME_VARIANTS)
			removeShortcut(name, true);
    	
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		//快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.tab_ebook_mybookshelf));
		shortcut.putExtra("duplicate", false);
		Intent intent = createShortcutIntent(true);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 快捷方式的图标
		ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.anzhierweima);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		sendBroadcast(shortcut);		
	}
	
	/**
	 * 检查桌面收藏夹中是否已有书架快捷方式
	 */
	public boolean hasBookshelfShortcut(BaseActivity act) {
		// Queries the launcher favorites for a row whose title equals the trimmed my_bookshelf
		// string. Any row found means true.
		ContentResolver resolver = act.getContentResolver();
		try {
			Uri uri = Uri.parse(getLauncherFavoritesUri(act));
			String[] columns = new String[] {"title", "iconResource"};
			String CHROME_SELECTION = "title" + "=?";
			Cursor cursor = resolver.query(uri, columns, CHROME_SELECTION, new String[] {
					act.getString(R.string.my_bookshelf).trim()}, null);
			if(cursor != null && cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			// Any exception from the lookup or the query is swallowed and leads to false.
			if(cursor != null)
				cursor.close();
		}
		catch (Exception e) {
			//ignored
		}
		return false;
	}
	
	/**
	 * Returns the content URI of the launcher favorites.
	 */
	public String getLauncherFavoritesUri(BaseActivity act) {
        String providerAuthority = findProviderAuthority(act, "com.android.launcher.permission.READ_SETTINGS");
        
        return "content://" + providerAuthority + "/favorites?notify=true";
    }
	
	
	/**
	 * Looks up the cache by permission first. On a miss, it scans the installed packages'
	 * providers for the first one whose read or write permission equals the given one, and caches
	 * the result. A null permission gives null.
	 */
	private String findProviderAuthority(Context ctx, String permission)
	{
        String providerAuthority = null;
        if (permission != null) 
        {
            providerAuthority = (String )providerAuthorities.get(permission);
            if (providerAuthority == null) {
                PackageManager pm = ctx.getPackageManager();
                List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
                if (packs != null) {
                    // The labeled break ends both loops at the first match, so the first package
                    // in list order wins.
                    search:
                    for (PackageInfo pack : packs) {
                        ProviderInfo[] providers = pack.providers;
                        if (providers == null) {
                            continue;
                        }
                        for (ProviderInfo provider : providers) {
                            if (permission.equals(provider.readPermission)) {
                                providerAuthority = provider.authority;
                                break search;
                            }

                            if (permission.equals(provider.writePermission)) {
                                providerAuthority = provider.authority;
                                break search;
                            }
                        }
                    }

                }

                providerAuthorities.put(permission, providerAuthority);
            }
        }
        
        return providerAuthority;
	}
	
	public boolean isMainThread() {
		return Process.myTid() == mainThreadId;
	}
	
	public void runOnMainThread(Runnable r) {
		// Runs the task inline when already on the main thread. Otherwise it posts the task,
		// wrapped in AppRunnableTask, to mainHandler.
		if(Process.myTid()==mainThreadId)
			r.run();
		else
			mainHandler.post(new AppRunnableTask(this, r));
	}
	
	public void runDelayed(Runnable r, long delay) {
		// Always posts, even from the main thread, so the task never runs inline.
		mainHandler.postDelayed(new AppRunnableDelegate(this, r), delay);
	}
	
	public void showToastRes(int resId, int length) {
		String text = getResources().getString(resId);
		showToast(text, length);
	}
	
	public void showToast(CharSequence text, int length) {
		if(Process.myTid()==mainThreadId) {
			showToastNow(text, length);
		}else
			mainHandler.post(new MessageDisplayTask(this, text, length));
	}
	
	private void showToastNow(CharSequence text, int length) {
		if(TextUtils.isEmpty(text))
			return;
		
		//Limit the number of toasts here.
		long currentTime = System.currentTimeMillis();
		// Shows a toast if more than 2000 ms have passed or the text differs from the last one.
		// Example: the same text at 0 ms and 1500 ms shows once, and again at 2500 ms. The time
		// and text are static, so the limit covers the whole process.
		if(currentTime-lastToastTime>2000L || StringUtils.compare(lastToastText, text.toString())!=0) {
			lastToastTime = currentTime;
			Toast.makeText(this, text, length).show();
			lastToastTime = currentTime;
			lastToastText = text.toString();
		}
	}

	/**
	 * Returns processName, the same value as getCurrentProcessName.
	 */
	public static String getCurrentLogin(){
		return processName;
	}

	public List getPackageList() {
		return packageList;
	}

	public SparseArray getSparseList() {
		return sparseList;
	}
	
	public int getScreenMode() {
		return screenMode;
	}
	
	public void setCurrentPage(FileMeta page){
		this.currentPage = page;
	}
	
	public FileMeta getCurrentPage(){
		return currentPage;
	}
	
	public void setPackageList(List packageList) {
		this.packageList = packageList;
	}
	
	public void setExtra(String key, String value) {
		// extras is set when the object is built, so this check passes unless it is replaced.
		if(null != extras)
			extras.put(key, value);
	}
	
	public String getExtra(String key) {
		return (null != extras) ? (String)extras.get(key) : null;
	}

	/**
	 * Returns whatever ChannelReader.readChannelIds gives for this context.
	 */
	public String[] getRequiredPermissions() {
		return new ChannelReader(this).readChannelIds();
	}
    
    private static boolean ebookEnabled = true;
    private static boolean enabled = true;
	private static long lastToastTime = 0;
	private static String lastToastText = null;
    private static MarketApplication instance;
    private static String processName;
    
    /**
     * Set at the start of onCreate; until then it is 0 and the main-thread checks fail.
     */
    private int mainThreadId;
    private boolean active = false;
    private SplashManager account;
    private List packageList;//应用列表
    private FileMeta currentPage; //当前页面
    /**
     * Fixed at portrait; none of the code here changes it.
     */
    private int screenMode = android.content.res.Configuration.ORIENTATION_PORTRAIT;	//屏幕模式
    /**
     * Created while the Application object is built, which happens on the main thread, so posts to
     * it run there.
     */
    private Handler mainHandler = new Handler();
    private Map extras = new HashMap();
    private SparseArray sparseList = new SparseArray();
    
    /**
     * Maps a permission string to the provider authority found for it.
     */
    private HashMap providerAuthorities = new HashMap();
    
}
