package com.priravan.battleplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a battle game hands to the market when it binds to IAIDLService; the market answers the
 * game through it. Binder interface in the form AIDL gives: the game side implements Stub, the
 * market reaches it through the Proxy made by asInterface.
 */
public interface IAnzhiBattlePlatformCallback extends IInterface {

    void onGameCallback(int code, String message, String extra) throws RemoteException;

    abstract class Stub extends Binder implements IAnzhiBattlePlatformCallback {

        static final String DESCRIPTOR = "com.priravan.battleplatform.IAnzhiBattlePlatformCallback";

        static final int TRANSACTION_onGameCallback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAnzhiBattlePlatformCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAnzhiBattlePlatformCallback) {
                return (IAnzhiBattlePlatformCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onGameCallback) {
                data.enforceInterface(DESCRIPTOR);
                onGameCallback(data.readInt(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAnzhiBattlePlatformCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onGameCallback(int code, String message, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    data.writeString(extra);
                    remote.transact(TRANSACTION_onGameCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
