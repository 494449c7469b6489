package com.priravan.market.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priravan.battleplatform.IAnzhiBattlePlatformCallback;

import unnamed.GameBinderCallback;

public class IAIDLService extends Service {

	static GameBinderCallback platformHandler;
	
	IAnzhiBattlePlatformCallback battleCallback;
	private IAIDLService$BattlePlatformBind binder;
	
	public static void setPlatformHandler(GameBinderCallback platformHandler) {
		IAIDLService.platformHandler = platformHandler;
	}

	private static IAIDLService instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	/**
	 * Valid only after onCreate has run. Before that, instance is null and this throws
	 * NullPointerException.
	 */
	public static IAnzhiBattlePlatformCallback getBattleCallback() {
		return instance.battleCallback;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind replaces the stored binder with a new one.
		binder = new IAIDLService$BattlePlatformBind(this);
		return binder;
	}
}
