/*
 * Queued by TabSelectedTask; when it runs, it passes that task's activity and tab index to
 * handleTabIntent.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

class TabSelectedCallback implements Runnable {
    final TabSelectedTask task;

    TabSelectedCallback(TabSelectedTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MainActivity.handleTabIntent(this.task.activity, this.task.index);
    }
}
