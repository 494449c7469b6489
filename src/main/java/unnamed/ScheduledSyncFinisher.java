/*
 * Only sets the flag from MarketService.getSyncScheduled back to false; the sync itself runs in
 * ScheduledSyncTask.
 */
package unnamed;

import com.priravan.market.app.MarketService;

/**
 * Clears the service's scheduled flag after the sync task, so the next connection schedules it
 * again.
 */
public class ScheduledSyncFinisher implements Runnable {

    final MarketService service;

    public ScheduledSyncFinisher(MarketService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MarketService.getSyncScheduled(service).set(false);
    }
}
