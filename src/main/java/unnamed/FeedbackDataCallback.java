/*
 * Listener on the necessary-tab request that passes its first event argument to necessaryAdapter
 * as the group list.
 */
package unnamed;

import java.util.List;

class FeedbackDataCallback implements EventSink {

    final TabbedHomePage owner;

    FeedbackDataCallback(TabbedHomePage owner) {
        this.owner = owner;
    }

    @Override
    public void getCacheFilePrefix() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(int type, Object... data) {
        // Events are dropped when they carry no argument or when the adapter has not been built
        // yet.
        if (data != null && data.length >= 1 && owner.necessaryAdapter != null) {
            owner.necessaryAdapter.setGroups((List) data[0]);
        }
    }
}
