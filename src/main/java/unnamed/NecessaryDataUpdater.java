package unnamed;

import java.util.List;

class NecessaryDataUpdater implements Runnable {

    final NecessaryDataCallback owner;
    final Object[] data;

    NecessaryDataUpdater(NecessaryDataCallback owner, Object[] data) {
        this.owner = owner;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Two lists replace both items and extras, while one list replaces items only. Paging is
        // unblocked afterwards.
        if (data.length >= 2) {
            owner.owner.tryFreshAdapter.updateItemsAndBanner((List) data[0], (List) data[1]);
        } else if (data.length >= 1) {
            owner.owner.tryFreshAdapter.updateItems((List) data[0]);
        }

        if (owner.owner.tryFreshAdapter != null) {
            owner.owner.tryFreshAdapter.unblockLoading();
        }
    }
}
