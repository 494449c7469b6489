package unnamed;

import java.util.Set;

/**
 * Saves the suspended id set through updateSuspendedTasks(ids, true).
 */
class PostSetTask implements Runnable {

    final RefreshTask2 parent;
    final Set ids;

    PostSetTask(RefreshTask2 parent, Set ids) {
        this.parent = parent;
        this.ids = ids;
    }

    public void run() {
        AppPrefs.getInstance(parent.manager.context).updateSuspendedTasks(this.ids, true);
    }
}
