package com.priravan.market.app;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.priravan.battleplatform.IAnzhiBattlePlatformCallback;

/**
 * The binder a battle game gets from IAIDLService. Its one call carries the action, the game's
 * code and key, and the game's callback; the callback is kept for the market's answers and the
 * call goes on to the platform screen when one is open.
 */
public class IAIDLService$BattlePlatformBind extends Binder {

    static final String DESCRIPTOR = "com.priravan.battleplatform.IAnzhiBattlePlatform";

    static final int TRANSACTION_sendToPlatform = FIRST_CALL_TRANSACTION;

    final IAIDLService service;

    IAIDLService$BattlePlatformBind(IAIDLService service) {
        this.service = service;
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_sendToPlatform) {
            data.enforceInterface(DESCRIPTOR);
            int action = data.readInt();
            String gameCode = data.readString();
            String gameKey = data.readString();
            IAnzhiBattlePlatformCallback callback = IAnzhiBattlePlatformCallback.Stub.asInterface(data.readStrongBinder());
            service.battleCallback = callback;
            if (IAIDLService.platformHandler != null) {
                IAIDLService.platformHandler.onGameBinder(action, gameCode, gameKey, callback);
            }
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
