/*
 * Runnable that reads pushType as a bit mask. For each of bits 4 and 8 that is set, it calls
 * stopPush on the service's PushManager2 under the same key.
 */
package unnamed;

import com.priravan.market.app.PushService;

/**
 * Brings the push connection in line with the config: each connection level (4, 8) set in
 * pushType is stopped, one at a time so that stopPush keeps the others.
 */
public class SyncConfigTask implements Runnable {

    final PushService service;
    final int pushType;

    public SyncConfigTask(PushService service, int pushType) {
        this.service = service;
        this.pushType = pushType;
    }

    @Override
    public void run() {
        PushManager2 pushManager = PushService.getPushManager(service);
        // For example, pushType 12 stops both levels, 4 stops only the first, and 0 or 1 stops
        // neither.
        if ((pushType & 4) != 0) {
            pushManager.stopPush("KEY_AD_PUSH", 4);
        }
        if ((pushType & 8) != 0) {
            pushManager.stopPush("KEY_AD_PUSH", 8);
        }
    }
}
