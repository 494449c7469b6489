/*
 * Keeps the PushService it was made with, so a client in the same process can reach the service
 * through the service field.
 */
package unnamed;

import android.os.Binder;

import com.priravan.market.app.PushService;

/**
 * Binder handed to clients that bind PushService in this process.
 */
public class PushBinder extends Binder {

    final PushService service;

    public PushBinder(PushService service) {
        this.service = service;
    }
}
