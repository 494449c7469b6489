/*
 * A Service that turns start intents into queued download tasks and offers static helpers to move
 * the running instance into or out of the foreground. onCreate stores the instance in a static
 * field, and onDestroy leaves the foreground before clearing it, so the helpers do nothing while
 * no instance exists. The foregroundReady flag makes repeated startForegroundCompat calls no-ops
 * until stopForegroundCompat sets it again.
 */
package com.priravan.market.app;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.priravan.market.model.DownloadInfo;

import unnamed.Logger;
import unnamed.ReflectUtil;
import unnamed.DownloadTaskQueue;
import unnamed.DownloadManager2;
import unnamed.DownloadThread2;
import unnamed.NotificationHelper;
import unnamed.PushManager2;

public class DaemonService extends Service {

	/**
	 * Cleared by startForegroundCompat and set again by stopForegroundCompat, so later start
	 * calls return early while it stays false.
	 */
	private static boolean foregroundReady = true;
	
    private static synchronized void setInstance(DaemonService instance) {
        DaemonService.instance = instance;
    }
    
    public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			return;
		}
		
		// This request only leaves the foreground and cancels the downloading notification; no
		// download is queued.
		if(intent.getBooleanExtra("EXT_CLEAR_NOTIFI_DOWNLOADING", false)) {
			stopForegroundCompat();
			NotificationHelper.getInstance(this).cancelDownloadingNotification();
			return;
		}
		
		// -1 is the default when the extra is missing, so an id of -1 is treated as absent.
		long appId = intent.getLongExtra("EXTRA_DOWNLOAD_APP_ID", -1);
		if (appId == -1) {
			Logger.error("Download Service appId is null return !!");
			return;
		}
		DownloadInfo dInfo = DownloadManager2.getInstance(this).getDownloadById(appId);
		if (dInfo == null) {
			Logger.error("Download Service dInfo is null return !!");
			return;
		}
		
		// Each valid start builds a new DownloadThread2 with DownloadManager2 as its callback and
		// hands it to the shared task queue.
		DownloadThread2 dThread = new DownloadThread2(this, dInfo);
		dThread.setCallback(DownloadManager2.getInstance(this));
		DownloadTaskQueue.addTask(dThread);
		
		// Only a DownloadInfo whose status is 2 plays the push sound.
		if(dInfo.getStatus() == 2) {
			PushManager2.getInstance(this).playPushSound();
		}
	}
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startForegroundCompat(int id, Notification nf) {
    	if(null == instance || !foregroundReady) return;
    	
    	// From ECLAIR on, startForeground(int, Notification) is invoked through reflection; on
    	// earlier levels setForeground(true) is invoked instead. Both paths clear the flag.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
    		ReflectUtil.invokeMethod(Void.class, Service.class, "startForeground", new Class[] { int.class, Notification.class }, instance, new Object[] { id, nf });
    		foregroundReady = false;
		}else{
			ReflectUtil.invokeMethod(Void.class, Service.class, "setForeground", new Class[] { boolean.class }, instance, new Object[] { true });
			foregroundReady = false;
		}
    }
    
    public static void stopForegroundCompat() {
    	if(null == instance) return;
    	
    	// Mirrors startForegroundCompat: stopForeground(true) from ECLAIR on, setForeground(false)
    	// on earlier levels. The flag is set again in either case.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
    		ReflectUtil.invokeMethod(Void.class, Service.class, "stopForeground", new Class[] { boolean.class }, instance, new Object[] { true });
		}else{
			ReflectUtil.invokeMethod(Void.class, Service.class, "setForeground", new Class[] { boolean.class }, instance, new Object[] { false });
		}
    	foregroundReady = true;
    }
    

    @Override
    public void onDestroy() {
    	// This must come before setInstance(null), because stopForegroundCompat returns early when
    	// the instance is null.
    	stopForegroundCompat();
        setInstance(null);
        super.onDestroy();
    }
    
    @Override
    public void onCreate() {
    	setInstance(this);
        super.onCreate();
    }
    
    private static DaemonService instance;
}
