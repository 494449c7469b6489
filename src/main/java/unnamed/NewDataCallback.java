/*
 * Passes the new page request's event to the group's new adapter, taking the first argument as the
 * new item list.
 */
package unnamed;

import java.util.List;

class NewDataCallback implements EventSink {
    final CategoryDetailGroup group;

    NewDataCallback(CategoryDetailGroup group) {
        this.group = group;
    }

    @Override
    public void getCacheFilePrefix() {
    }

    @Override
    public void onEvent(int eventId, Object... args) {
        // Ignored when there are no arguments, or when the adapter is not yet built or was nulled
        // in onDestroy.
        if (args != null) {
            if (group.newAdapter != null) {
                group.newAdapter.updateItems((List) args[0]);
            }
        }
    }
}
