/*
 * Fetches game pushes and shows their notifications, then stops the service for the start id this
 * task was created with.
 */
package unnamed;

import com.priravan.market.app.GamePushService;

/**
 * Fetches the game pushes off the main thread, then stops the service for its start id.
 */
public class StopServiceTask implements Runnable {

    final GamePushService service;
    final int startId;

    public StopServiceTask(GamePushService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    @Override
    public void run() {
        try {
            GamePushService.getPushManager(service).fetchAndNotify();
        } finally {
            // This is in finally, so the service is stopped even if the fetch throws.
            // stopSelf(startId) stops the service only when no later start has arrived.
            service.stopSelf(startId);
        }
    }
}
