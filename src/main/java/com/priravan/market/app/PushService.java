/*
 * Runs push and config-sync work for start requests and returns a PushBinder to bound clients.
 * onCreate fetches the PushManager2 that onStart needs; without it, or without an intent, the
 * request is stopped. EXTRA_OPT_TYPE 1 narrows EXTRA_PUSH_LEVEL to the configured levels and runs
 * a PushTask with a PushFinisher, 2 runs a SyncConfigTask with the unfiltered level, and other
 * types start no task.
 */
package com.priravan.market.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.TaskExecutor;
import unnamed.Logger;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.PushBinder;
import unnamed.PushFinisher;
import unnamed.PushManager2;
import unnamed.PushTask;
import unnamed.OptTaskFinisher;
import unnamed.SyncConfigTask;

public class PushService extends Service {
	
	/**
	 * Type of the latest start request, overwritten on each onStart.
	 */
	private int currentOptType;
	private PushManager2 pushManager;
	private final IBinder binder = new PushBinder(this);
	
	// accessor used by the helper tasks
	public static PushManager2 getPushManager(PushService service) {
		return service.pushManager;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		pushManager = PushManager2.getInstance(getApplicationContext());
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if ( intent == null || pushManager == null) {
			stopSelf(startId);
		} else {
			currentOptType = intent.getIntExtra("EXTRA_OPT_TYPE", 0);
			int pushLevel = intent.getIntExtra("EXTRA_PUSH_LEVEL", 0);
			
			switch(currentOptType){
			case 1:
				// make sure push type is in the push level of configuration
				pushLevel = filterPushLevel(pushLevel);
				startPushTask(startId,pushLevel);
				break;
			case 2:
				startSyncTask(startId,pushLevel);
				break;
			default:
				break; 
					
			}
			Logger.info("MarketService start, mCurrentOptType " + currentOptType + " level " + pushLevel);
		}
	}

	private void startPushTask(final int startId, final int pushType){
		// A filtered level of 0 or less leaves nothing to push, so the request is stopped at once.
		if(pushType > 0){
			TaskExecutor.execute(new PushTask(this,pushType), new PushFinisher(this,pushType,startId));
		}else{
			stopSelf(startId);
		}
	}
	
	private void startSyncTask(final int startId,final int pushType){
		TaskExecutor.execute(new SyncConfigTask(this,pushType), new OptTaskFinisher(this,startId));
	}
	
	private int filterPushLevel(int level){
		int confLevel = AppPrefs.getInstance(getApplicationContext()).getPushLevel();
		
		// With configured level 12, a request of 4 keeps 4 and gains 8 when cloud push is on,
		// giving 12; a request of 8 gains 4 when push messages are on; a request of 2 gives 0, so
		// no push runs.
		level = confLevel & level;
		// bit 4 may pull in the configured bit 8, or vice versa
		if((level & 4) != 0){
			if(AppSettings.getInstance(getApplicationContext()).isPushCloud()){
				level |= (confLevel & 8);
			}
		}else if(((level & 8) != 0) 
				&& AppSettings.getInstance(getApplicationContext()).isPushMessage()){
			level |= (confLevel & 4);
		}
		
		return level;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
