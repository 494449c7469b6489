/*
 * Calls stopSelf with the saved start id, so the service stops only if no newer start has arrived
 * since.
 */
package unnamed;

import android.app.Service;

/**
 * Runs after a service task and stops the service for the start id that began it.
 */
public class OptTaskFinisher implements Runnable {

    final Service service;
    final int startId;

    public OptTaskFinisher(Service service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    @Override
    public void run() {
        service.stopSelf(startId);
    }
}
