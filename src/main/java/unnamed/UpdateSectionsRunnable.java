/*
 * Posted to the activity at the end of refreshLists so the three newly built lists reach
 * showSaveTrafficView. Despite its name, installedItems receives the downloading list.
 */
package unnamed;

import java.util.List;

class UpdateSectionsRunnable implements Runnable {
    final UpdateListAdapter owner;
    final List installedItems;
    final List updatableItems;
    final List ignoredItems;

    UpdateSectionsRunnable(UpdateListAdapter owner, List installedItems,
            List updatableItems, List ignoredItems) {
        this.owner = owner;
        this.installedItems = installedItems;
        this.updatableItems = updatableItems;
        this.ignoredItems = ignoredItems;
    }

    @Override
    public void run() {
        owner.activity.showSaveTrafficView(installedItems, updatableItems,
                ignoredItems);
    }
}
