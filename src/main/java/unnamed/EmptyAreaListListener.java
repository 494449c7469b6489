/*
 * Event sink for an AreaListActivity whose two callbacks both do nothing, so any event delivered
 * to it is dropped.
 */
package unnamed;

import com.priravan.market.ui.AreaListActivity;

public class EmptyAreaListListener implements EventSink {
    final AreaListActivity activity;

    public EmptyAreaListListener(AreaListActivity area) {
        this.activity = area;
    }

    @Override
    public void getCacheFilePrefix() {
    }

    @Override
    public void onEvent(int type, Object... objs) {
    }
}
