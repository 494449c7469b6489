package unnamed;

import java.util.List;

/**
 * Build corresponding 'backup' requests and execute it serially,the request is determined by if
 * the 'Extent' data insufficient.
 */
class FillBackupTask implements Runnable {
    final HomeRecommendRequest owner;
    final List list;
    final List results;

    FillBackupTask(HomeRecommendRequest owner, final List list,
                   final List results) {
        this.owner = owner;
        this.list = list;
        this.results = results;
    }

    @Override
    public void run() {
        // First-pass results are copied in before fillBackup runs, so insertions land in the list
        // the callback publishes.
        list.addAll(results);
        owner.fillBackup(list, owner.pendingFillPositions);
    }
}
