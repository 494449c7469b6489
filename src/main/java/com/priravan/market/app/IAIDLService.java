/*
 * A bound service that hands battle games a hand-written binder. Each incoming call stores the
 * game's callback on the service and, when a GameBinderCallback has been set, forwards the call to
 * it. getBattleCallback reads the callback through the static instance set in onCreate, so it
 * needs the service to have been created first.
 */
package com.priravan.market.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priravan.battleplatform.IAnzhiBattlePlatformCallback;

import unnamed.GameBinderCallback;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class IAIDLService extends Service {

	static GameBinderCallback platformHandler;
	
	IAnzhiBattlePlatformCallback battleCallback;
	private BattlePlatformBind binder;
	
	public static void setPlatformHandler(GameBinderCallback platformHandler) {
		IAIDLService.platformHandler = platformHandler;
	}

	private static IAIDLService instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	public static IAnzhiBattlePlatformCallback getBattleCallback() {
		// Returns the callback from the most recent call, or null if none has arrived yet.
		return instance.battleCallback;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind builds a fresh binder that points back at this service.
		binder = new BattlePlatformBind(this);
		return binder;
	}

	/**
	 * The binder a battle game gets from IAIDLService. Its one call carries the action, the game's
	 * code and key, and the game's callback; the callback is kept for the market's answers and the
	 * call goes on to the platform screen when one is open.
	 */
	public static class BattlePlatformBind extends Binder {

	    /**
	     * Callers must write this same token, because enforceInterface checks it before any
	     * argument is read.
	     */
	    static final String DESCRIPTOR = "com.priravan.battleplatform.IAnzhiBattlePlatform";

	    static final int TRANSACTION_sendToPlatform = FIRST_CALL_TRANSACTION;

	    final IAIDLService service;

	    BattlePlatformBind(IAIDLService service) {
	        this.service = service;
	        // With a null owner, a local lookup by this descriptor finds no object, so callers in
	        // the same process also go through onTransact.
	        attachInterface(null, DESCRIPTOR);
	    }

	    @Override
	    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        if (code == TRANSACTION_sendToPlatform) {
	            data.enforceInterface(DESCRIPTOR);
	            // The reads must follow the caller's write order: int action, game code string,
	            // game key string, then the callback binder.
	            int action = data.readInt();
	            String gameCode = data.readString();
	            String gameKey = data.readString();
	            IAnzhiBattlePlatformCallback callback = IAnzhiBattlePlatformCallback.Stub.asInterface(data.readStrongBinder());
	            // Each call replaces the stored callback, so only the latest game's callback is
	            // kept.
	            service.battleCallback = callback;
	            if (IAIDLService.platformHandler != null) {
	                IAIDLService.platformHandler.onGameBinder(action, gameCode, gameKey, callback);
	            }
	            // Writing no exception and returning true marks the call as handled. Any other
	            // code falls through to the default Binder handling.
	            reply.writeNoException();
	            return true;
	        }
	        return super.onTransact(code, data, reply, flags);
	    }
	}
}
