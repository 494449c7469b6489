/*
 * A Service that gets the shared PushManager on creation and acts on the OPT_TYPE extra. Type 1
 * passes this start id to a StopServiceTask on the TaskExecutor. Type 2 stops pushing and then
 * stops the service. Any other value does nothing.
 */
package com.priravan.market.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.StopServiceTask;
import unnamed.TaskExecutor;
import unnamed.PushManager;

public class GamePushService extends Service {

	private PushManager pushManager;
	
	public static PushManager getPushManager(GamePushService service) {
		return service.pushManager;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		pushManager = PushManager.getInstance(getApplicationContext());
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent, or a PushManager that was not obtained, ends the call early.
		if(intent == null || pushManager == null) {
			return;
		}
		
		int type = intent.getIntExtra("OPT_TYPE", -1);
		if(type == 1) {
			TaskExecutor.execute(new StopServiceTask(this, startId));
		}else if(type == 2) {
			pushManager.stopPushing();
			stopSelf();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
