/*
 * Listener on the soaring-tab request that writes refreshed data straight into soaringAdapter in
 * the thread that delivers the event.
 */
package unnamed;

import java.util.List;

class RecommendDataCallback implements EventSink {

    final TabbedHomePage owner;

    RecommendDataCallback(TabbedHomePage owner) {
        this.owner = owner;
    }

    @Override
    public void getCacheFilePrefix() {
    }

    @Override
    public void onEvent(int type, Object... data) {
        if (data != null && owner.soaringAdapter != null) {
            // Two or more arguments replace both the item and banner lists, exactly one replaces
            // the items only, and none changes nothing.
            if (data.length >= 2) {
                owner.soaringAdapter.updateItemsAndBanner((List) data[0], (List) data[1]);
            } else if (data.length >= 1) {
                owner.soaringAdapter.updateItems((List) data[0]);
            }
        }
    }
}
