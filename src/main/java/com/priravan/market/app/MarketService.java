/*
 * Runs work from start intents on TaskExecutor: onStart reads EXTRA_OPT_TYPE and pairs a
 * SensitiveIntentTask (type 1) or an OptIntentTask with an OptTaskFinisher holding the startId.
 * Those tasks call back through the static dispatch and getter methods, which expose the private
 * handlers for notification clicks, package and storage changes and connectivity changes.
 * Connectivity state and the last added and removed package names are static, so they outlive a
 * single start request. On a new connection the service posts notifiers to its handler, starts
 * push, config and update checks, and schedules at most one ScheduledSyncTask per instance.
 */
package com.priravan.market.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MainActivity;
import com.azyx.GoApkLoginAndRegister;
import com.azyx.R;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.MarketActivity;
import unnamed.SplashManager;
import unnamed.TaskExecutor;
import unnamed.BaseActivity;
import unnamed.ConfigImageCache;
import unnamed.ConfigSyncManager;
import unnamed.ConnectedNotifier;
import unnamed.Settings;
import unnamed.DeviceInfo;
import unnamed.DisconnectedNotifier;
import unnamed.DownloadManager2;
import unnamed.InstallManager;
import unnamed.Logger;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.NotificationHelper;
import unnamed.TaskExecutor;
import unnamed.OptIntentTask;
import unnamed.OptTaskFinisher;
import unnamed.PushInfoTask;
import unnamed.PushManager;
import unnamed.ScheduledSyncFinisher;
import unnamed.ScheduledSyncTask;
import unnamed.TaskExecutor;
import unnamed.SensitiveIntentTask;
import unnamed.BehaviorAnalyzer;
import unnamed.StorageCleaner;
import unnamed.StringUtils;
import unnamed.NetworkClient;

public class MarketService extends Service {
	
	/**
	 * Tri-state: null means no connectivity broadcast has been judged yet, so the first one can
	 * take either the connected or the disconnected path.
	 */
	private static Boolean connected = null;
	
	/**
	 * Starts at -2, which matches no network type; afterwards it holds the type of the last
	 * network recorded as connected.
	 */
	public static int connectionType = -2;
	
	/**
	 * Names used to drop duplicate add and remove broadcasts; a record is reset to empty once its
	 * duplicate has been consumed.
	 */
	private static String lastAddedPackage = "";
	private static String lastRemovedPackage = "";
	
	// set once a sync task has been scheduled by scheduleSync(Context)
	private AtomicBoolean syncScheduled = new AtomicBoolean(false);
	
	// use handler to post tasks to the main thread
	private Handler handler = new Handler();
	
	// accessors used by the helper tasks
	public static Handler getHandler(MarketService service) {
		// Handler() binds to the looper of the creating thread, which for a service is the main
		// thread, so tasks post UI work through this.
		return service.handler;
	}
	
	public static void dispatchNotificationClick(MarketService service, Context context, int optType, Intent intent) {
		// Lets helper tasks reach a private handler; the connectivity and package dispatchers
		// below follow the same pattern.
		service.handleNotificationClick(context, optType, intent);
	}
	
	public static void dispatchConnectivityChange(MarketService service, Context context, Intent intent) {
		service.handleConnectivityChange(context, intent);
	}
	
	public static AtomicBoolean getSyncScheduled(MarketService service) {
		// Exposes the one-shot flag behind scheduleSync to the sync helpers.
		return service.syncScheduled;
	}
	
	public static void dispatchPackageChange(MarketService service, Context context, Intent intent) {
		service.handlePackageChange(context, intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no interface, so the service is driven only through start requests.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// A null intent carries no work, so just this startId is stopped; other pending requests
		// are unaffected.
		if (intent == null) {
			stopSelf(startId);
		} else {
			dispatchStartIntent(intent, startId);
		}
	}

	private void dispatchStartIntent(final Intent intent, final int startId) {
		// A missing extra reads as 0 and, like every value other than 1, goes to OptIntentTask
		// together with the type.
		int optType = intent.getIntExtra("EXTRA_OPT_TYPE", 0);
		if (optType == 1) {
			TaskExecutor.execute(new SensitiveIntentTask(this, intent), new OptTaskFinisher(this, startId));
			
		} else {
			TaskExecutor.execute(new OptIntentTask(this, optType, intent), new OptTaskFinisher(this, startId));
		}

	}

	public void handleBehaviorIntent(Context context, Intent intent){
		if(intent != null){ 
			String action = intent.getAction();
			Logger.debug("action " + action);
			// Only this action is handled; EXTRA_FASTER 1 or 2 is recorded under the fast key, and
			// any other value, including a missing extra read as 0, is only logged.
			if (action.equals("cn.goapk.market.behavior.analyze")){
				int met = intent.getIntExtra("EXTRA_FASTER", 0);
				Logger.info("======!!!!!! handleBehaviorReceivedIntent:"+met);
				if (met == 1){
					BehaviorAnalyzer.getInstance(getApplicationContext()).record("ANZHI_FAST", 1);
				}else if (met == 2){
					BehaviorAnalyzer.getInstance(getApplicationContext()).record("ANZHI_FAST", 2);
				}
			}
		}
	}
	
	private void handleNotificationClick(Context context, int optType, Intent intent){
		
		if(intent != null){
			
			// A login requirement takes precedence over optType: the notification is cancelled,
			// the login screen is launched, and the type branches below are skipped.
			if( AppManager.getInstance(context).getInstalledApps() != null && AppManager.getInstance(context).getInstalledApps().isLoginRequired() ){
				// A missing notification_id reads as 0, and that 0 is passed to
				// cancelNotification.
				int notificationId = intent.getIntExtra("notification_id", 0);
				
				NotificationHelper.getInstance(context).cancelNotification(notificationId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Intent loginIntent = new Intent();
				loginIntent.setClassName(context.getPackageName(), GoApkLoginAndRegister.class.getName());
				loginIntent.setAction(Intent.ACTION_MAIN);
				loginIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// NEW_TASK is needed to start an activity from a non-activity context such as this
				// service.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				context.startActivity(loginIntent);
			}else if(optType == 4){
				int notificationId = intent.getIntExtra("notification_id", 0);
				NotificationHelper.getInstance(context).cancelNotification(notificationId);
				
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Type 4 is a push click: the activity is opened first, then the same intent is
				// handed to handlePushIntent with false.
				unnamed.PushManager2.getInstance(context).openActivityFromPush(intent);
				unnamed.PushManager2.getInstance(context).handlePushIntent(intent, false);
					
			}else if(optType == 3){
				int notificationId = intent.getIntExtra("notification_id", 0);
				
				NotificationHelper.getInstance(context).cancelNotification(notificationId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MainActivity.dispatchIntent(context, intent);
				
			}else if(optType == 5){
				
				// Types 5 to 8 differ only in the boolean marker set on the intent stored under
				// EXTRA_MAIN_INTENT before MainActivity.dispatchIntent; type 5 also records an
				// update-notification click with value 2.
				int notificationId = intent.getIntExtra("notification_id", 0);
				NotificationHelper.getInstance(context).cancelNotification(notificationId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 
				((Intent) intent.getParcelableExtra("EXTRA_MAIN_INTENT")).putExtra("EXTRA_UPDATE_ALL_INTENT",true);
				MainActivity.dispatchIntent(context, intent);
				 
				BehaviorAnalyzer.getInstance(context).record("NOTIFY_APP_UPDATE",2);
				
			}else if(optType == 6){
				int notificationId = intent.getIntExtra("notification_id", 0);
				
				NotificationHelper.getInstance(context).cancelNotification(notificationId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				((Intent) intent.getParcelableExtra("EXTRA_MAIN_INTENT")).putExtra("EXTRA_IS_NOTIFYCATION_DOWNLOAD",true);
				MainActivity.dispatchIntent(context, intent);
				
			}else if(optType == 7){
				int notificationId = intent.getIntExtra("notification_id", 0);
				NotificationHelper.getInstance(context).cancelNotification(notificationId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				((Intent) intent.getParcelableExtra("EXTRA_MAIN_INTENT")).putExtra("EXTRA_IS_NOTIFICATION_INSTALL",true);
				MainActivity.dispatchIntent(context, intent);
				
			}else if(optType == 8){
				int notificationId = intent.getIntExtra("notification_id", 0);
				
				NotificationHelper.getInstance(context).cancelNotification(notificationId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				((Intent) intent.getParcelableExtra("EXTRA_MAIN_INTENT")).putExtra("EXTRA_IS_NOTIFICATION_INSTALL_MARKET",true);
				MainActivity.dispatchIntent(context, intent);
			}
		}
	}
	
	
	/*
	 * Process package, external storage, notification deletion and locale broadcasts.
	 */
	private void handlePackageChange(Context context, Intent intent){
		// Each branch keys off the action string; actions that match none are ignored.
		if(intent != null){ 
			String action = intent.getAction();
			Logger.debug("action " + action);
		    if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
		    	String path = intent.getDataString();
			    // Turns the data string, e.g. package:com.example.app, into com.example.app.
			    path = stripPackagePrefix(path);
				
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			    
			    // A repeated add of the same name is dropped unless it is a replacement; a
			    // replacement only updates the record, since the removal branch re-adds replaced
			    // packages.
			    if(!path.equals(lastAddedPackage) || replacing){
			    	lastAddedPackage = path;
			    	// do not record replacing
			    	if(!replacing){
			    		AppManager.getInstance(context).addPackage(path,replacing);
			    	}
			    }
			    
		    } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
		    	String path = intent.getDataString();
			    path = stripPackagePrefix(path);
				
		        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			    
			    // Clearing the add record lets a later reinstall of this package count again.
			    if(path.equals(lastAddedPackage)){
			    	lastAddedPackage = "";
			    }
			    
			    // a repeated removal of the same package is ignored once
			    if(path.equals(lastRemovedPackage)){
			    	lastRemovedPackage = "";
			    }else{
			    	// Trace for package A: the first removal records and removes A, a second
			    	// removal of A only clears the record, and a third is handled again.
			    	lastRemovedPackage = path;
			    	
			    	AppManager.getInstance(context).removePackage(path,replacing);
			    	// For a replacement the entry is removed and added back at once with the same
			    	// flag.
			    	if(replacing){
			    		AppManager.getInstance(context).addPackage(path,replacing);
			    	}
			    }
			        
		    } else if(action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {
	            String[] packages
	                    = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);

	            // Packages on external storage are verified when they become available and
	            // rechecked when they become unavailable, using the broadcast's changed-package
	            // list.
	            AppManager.getInstance(context).verifyPackages(packages);
	            
	            
			} else if (action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)) {
				String[] packages
		                = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
				
				 AppManager.getInstance(context).recheckPackages(packages);

			} else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
			    // On mount storage is refreshed before apps are reloaded; on unmount the install
			    // manager is told first, then apps reload before storage is refreshed and
			    // released.
			    StorageCleaner.refreshStorage(context);
			    
			    AppManager.getInstance(context).reloadInstalled();
			    
			} else if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED)){
				InstallManager.getInstance(context).onMediaUnmounted();
				AppManager.getInstance(context).reloadInstalled();
				StorageCleaner.refreshStorage(context);
				StorageCleaner.releaseStorage(context);
				
			} else if(action.equals("cn.goapk.market.action.DELETE_INTENT_CLICK")){
				// Deleting the whole group clears every tracked record; deleting one removes only
				// the record for its notification_id.
				NotificationHelper.getInstance(context).clearTrackedNotifications();
			} else if(action.equals("cn.goapk.market.action.DELETE_SINGLE_INTENT_CLICK")){
				int notificationId = intent.getIntExtra("notification_id", 0);
				NotificationHelper.getInstance(context).removeNotificationRecord(notificationId);
			} else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				AppManager.getInstance(this).setLocaleChanged(true);
			}
		}
	}

	/**
	 * Process connectivity change broadcasts.
	 */
	private void handleConnectivityChange(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			Logger.debug("action " + action);

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				
				// The picture-loading state is refreshed on every connectivity broadcast, before
				// the connected state is judged.
				AppSettings.getInstance(this).refreshLoadPicState();

				ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

				NetworkInfo actNetInfo = null;
				if(connMgr != null){
					actNetInfo = connMgr.getActiveNetworkInfo();
				}
				// -1 marks no active network and never equals a real network type.
				int actNetType = -1;
				if(actNetInfo != null){
					actNetType = actNetInfo.getType();
				}
				
				boolean isConnectivity = (actNetInfo != null && actNetInfo.isConnected());
				Logger.info("sConnected " + (connected == null? "null":connected) 
						+ ",isConnectivity " + isConnectivity 
						+ ",sConnectingType " + connectionType + " ,actNetInfo "+(actNetInfo==null? "null":actNetInfo));

				// an unknown state that loses connectivity is handled as a disconnection
				if ((connected != null && !connected) || isConnectivity) {
					// The connected path runs when there is a connection and the state was
					// unknown, disconnected or on another type: wifi recorded as type 1 followed
					// by a mobile broadcast of type 0 reruns it, a repeated wifi broadcast does
					// nothing, and staying offline while already disconnected also does nothing.
					if((connected == null || !connected || connectionType != actNetType) && isConnectivity){
						// change to the connected state
						connected = true;
						connectionType = actNetType;
						
						Logger.info("action " + action + ",connected! netType " + connectionType);
						
						// State is already stored before this return, so in this debug case a
						// later broadcast on the same network will not run the skipped steps.
						if((MarketActivity.getCurrentActivity() instanceof GoApkLoginAndRegister)
								&& Settings.IS_DEBUG
								&& AppSettings.getInstance(context).isTmd()){
							return;
						}

						final boolean inWifi =  (connectionType == ConnectivityManager.TYPE_WIFI);
						
						// ConnectedNotifier runs later through the handler rather than inline.
						handler.post(new ConnectedNotifier(this, inWifi,context));
						
						// The application's active flag is reset before updates reload, so only
						// the first connection after it is set triggers the reload.
						if((((MarketApplication)context.getApplicationContext()).isActive())){
							((MarketApplication)context.getApplicationContext()).setActive(false);
							
							AppManager.getInstance(context).reloadUpdates();
						}
						
						// toast inWifi
						final BaseActivity currentActivity = MarketActivity.getForegroundActivity();
						
						// Only a foreground activity that is not finishing gets the wifi or mobile
						// toast.
						if(currentActivity != null && !currentActivity.isFinishing()){
								
							currentActivity.showToastSafe(inWifi?
									R.string.toast_connect_wifi_network : R.string.toast_connect_mobile_network, 0);

						}
						Logger.info("change to the connected state! inWifi:" + inWifi);
						
						// get current time
						long curTime = System.currentTimeMillis();

						// One curTime is shared by the push type, config sync and push trigger
						// checks so they judge the same moment.
						int pushLevel = AppPrefs.getInstance(context).getPushLevel();
						String pushType = null;

						// First match wins: bit 4 with push messages on gives -3, else bit 2 with
						// a due net-change push gives -2, else bit 8 after the UI launched gives
						// -4, else null. E.g. level 6 gives -3 if push messages are on, otherwise
						// -2 if due.
						if (AppSettings.getInstance(context).isPushMessage() && ((pushLevel & 4) != 0)) {
							pushType = "-3";
						}else if ((pushLevel & 2) != 0 
								&& AppPrefs.getInstance(context).shouldPushWhenNetChange(curTime)){
							pushType = "-2";
						} else if ((pushLevel & 8) != 0
								&& MarketActivity.hasUILaunched()) {
							pushType = "-4";
						}
						
						Logger.info("syncConfig pushInfo " + (pushType == null ? "null" : pushType));

						// Config sync runs only when due at curTime and carries the push type
						// chosen above.
						if (AppPrefs.getInstance(context).shouldSyncConfig(curTime)) {	
							ConfigSyncManager.getInstance(context).requestSync(curTime, pushType);
						}
						
						unnamed.PushManager2.getInstance(context).onPushTrigger(curTime);
						 
						PushManager.getInstance(context).restartIfLaunched();
						
						ConfigImageCache.getInstance(context).refreshConfig(false);
						
						// The net-change notice time is stored only when at least one visible
						// update was found.
						if(AppPrefs.getInstance(context).checkNetChangeUpdate(false)){
							int visibleUpdateSize = AppManager.getInstance(context).reloadUpdatesFor("-1");
							if(visibleUpdateSize > 0){
								AppPrefs.getInstance(context).setKnotiNetChangeTms(System.currentTimeMillis());
							}
						}
						
						// On wifi the splash manager starts if present, all updates reload and the
						// battery receiver is registered; otherwise only the URL is resolved for
						// the device id.
						if(inWifi){
							SplashManager splashManager = MarketApplication.getInstance().getAccount();
							if(splashManager != null){
								splashManager.start();
							}
							
							AppManager.getInstance(context).reloadUpdatesFor((String) null);
							
							AppManager.getInstance(context).registerBatteryReceiver();
						}else{
							NetworkClient.getInstance(context).resolveUrl(DeviceInfo.getDeviceId(context),true);
						}

						// Push info is sent once when no channel was submitted yet or the stored
						// channels no longer match the application's pair.
						if (!AppPrefs.getInstance(context).hasSubmitChannel()) {
							sendPushInfo(context,pushType);
						}else if(!isAccountUnchanged(context)){
							sendPushInfo(context,pushType);
						}
						
						int knetLevels = AppPrefs.getInstance(context).getKnetLevel();

						// with bit 0x10 set the sync is only scheduled on wifi
						if((knetLevels & 0x10) == 0 
								|| ((knetLevels & 0x10) > 0 && inWifi)){
							scheduleSync(context);
						}

					}
				}else{
					// connected -> connecting false
					connected = false;
					Logger.info("action " + action + ",disconnected! ");
					
					// Disconnect path, taken when connectivity is gone and the state was connected
					// or unknown: the notifier is posted, downloads are paused, and an update
					// notification appears only if both the installing and visible-update counts
					// exceed 0.
					handler.post(new DisconnectedNotifier(this,context));
					
					// pause all downloading tasks
					DownloadManager2 downloadManager = DownloadManager2.getInstance(context);
					downloadManager.pauseAll();
					
					if(AppPrefs.getInstance(context).checkNetChangeUpdate(false) && AppSettings.getInstance(context).isKsus()){
						int dn=InstallManager.getInstance(context).countInstalling();
						int managerSize = AppManager.getInstance(context).getVisibleUpdates().size();
						if(dn > 0 && managerSize > 0){
							NotificationHelper.getInstance(context).showPackageUpdateNotification("-1", dn);
							AppPrefs.getInstance(context).setKnotiNetChangeTms(System.currentTimeMillis());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Schedules the sync task only once.
	 * @param context
	 */
	private void scheduleSync(final Context context){
		// getAndSet checks and sets in one atomic step, so concurrent callers schedule at most one
		// task; this class never clears the flag, so later connections skip scheduling.
		if(!syncScheduled.getAndSet(true)){
			TaskExecutor.execute(new ScheduledSyncTask(this, context), new ScheduledSyncFinisher(this));
		}
	}
	
	/**
	 * 
	 * @param context
	 * 
	 * @return true if the stored system channel and third channel equal the current ones
	 * 
	 */
	private boolean isAccountUnchanged(Context context){
		String sysChannel = AppPrefs.getInstance(context).getSysChannel();
		String thirdChannel = AppPrefs.getInstance(context).getThirdChannel();
		
		String[] account = MarketApplication.getInstance().getRequiredPermissions();
		
		// False unless the array has exactly two entries, both stored channels are non-null, and
		// they equal index 0 and 1 in order; a false result makes the caller resend push info.
		return (account != null && account.length == 2 
				&& sysChannel != null && thirdChannel != null  
				&& sysChannel.equals(account[0])
				&& thirdChannel.equals(account[1]));
	}
	
	private void sendPushInfo(Context context, String pushType){
		// No finisher is passed, so this task is not tied to any startId.
		TaskExecutor.execute(new PushInfoTask(this,context,pushType));
	}
	
	/**
	 * Input that StringUtils.isEmpty accepts is returned as is, and input without package: gives
	 * null. Everything after the first package: is kept, e.g. package:com.a gives position 0 + 8 =
	 * 8 and com.a; a bare package: leaves position equal to the length, so it is returned
	 * unchanged.
	 */
	private String stripPackagePrefix(String path){
		// check and strip the "package:" prefix
		if(!StringUtils.isEmpty(path)){
			int prefixLength = "package:".length();
			int position = path.indexOf("package:");
			if(position != -1){
				position += prefixLength;
				if(position >= prefixLength && position < path.length()){
					path = path.substring(position);
				}
			}else{
				path = null;
			}
		}
		
		return path;
	}
}
