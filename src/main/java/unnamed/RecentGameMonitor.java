/*
 * Asks the service for the foreground package. It then walks the manager's installed recent games
 * and, on the first game with that package name, records the current time as its play time. The
 * finally block clears the scheduled flag whether the check ends normally or throws, so a failure
 * never leaves the flag set.
 */
package unnamed;

import com.priravan.market.app.RecentGameService;
import com.priravan.market.model.RecentGameInfo;

import java.util.Iterator;

/**
 * One look at the app in front: when it is a recent game, its play time becomes now. The service's
 * flag is cleared at the end, so its next start queues another look.
 */
public class RecentGameMonitor implements Runnable {

    final RecentGameService service;

    public RecentGameMonitor(RecentGameService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            String packageName = RecentGameService.getForegroundPackageName(service);
            // An empty package name skips the search, but the flag is still cleared.
            if (!StringUtils.isEmpty(packageName)) {
                RecentGameManager manager = RecentGameService.getRecentGameManager(service);
                Iterator iterator = manager.getInstalledRecent().iterator();
                while (iterator.hasNext()) {
                    RecentGameInfo game = (RecentGameInfo) iterator.next();
                    if (packageName.equals(game.getPackageName())) {
                        // The time is in milliseconds since the epoch. The loop stops at the first
                        // match.
                        manager.updatePlayTime(packageName, System.currentTimeMillis());
                        break;
                    }
                }
            }
        } finally {
            RecentGameService.getScheduledFlag(service).set(false);
        }
    }
}
