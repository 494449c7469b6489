/*
 * Starts the PushService's push manager under the fixed key KEY_AD_PUSH, with the level given at
 * construction. It keeps no state besides its two fields.
 */
package unnamed;

import com.priravan.market.app.PushService;

/**
 * Starts the push of the given level (bits 1 and 2 fetch once, 4 and 8 keep a connection).
 */
public class PushTask implements Runnable {

    final PushService service;
    final int pushType;

    public PushTask(PushService service, int pushType) {
        this.service = service;
        this.pushType = pushType;
    }

    @Override
    public void run() {
        PushService.getPushManager(service).start("KEY_AD_PUSH", pushType);
    }
}
