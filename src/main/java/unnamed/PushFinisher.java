/*
 * Runs after a push task and releases the service start it was given.
 */
package unnamed;

import com.priravan.market.app.PushService;

/**
 * Stops the service for the start id after a push task, unless the level keeps a push connection
 * (bits 4 and 8), which the running service keeps alive.
 */
public class PushFinisher implements Runnable {

    final PushService service;
    final int pushType;
    final int startId;

    public PushFinisher(PushService service, int pushType, int startId) {
        this.service = service;
        this.pushType = pushType;
        this.startId = startId;
    }

    @Override
    public void run() {
        // 0xc masks bits 4 and 8. Level 1 gives 1 & 12 = 0 and stops the service; level 4 gives 4
        // and leaves it running.
        if ((pushType & 0xc) == 0) {
            service.stopSelf(startId);
        }
    }
}
