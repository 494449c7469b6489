package unnamed;

class NecessaryDataCallback implements EventSink {

    final TabbedHomePage owner;

    NecessaryDataCallback(TabbedHomePage owner) {
        this.owner = owner;
    }

    @Override
    public void getCacheFilePrefix() {
        // Holds the try-fresh adapter's paging while a load runs; NecessaryDataUpdater lifts it.
        if (owner.tryFreshAdapter != null) {
            owner.tryFreshAdapter.blockLoading();
        }
    }

    @Override
    public void onEvent(int type, Object... data) {
        if (data != null && owner.tryFreshAdapter != null) {
            // The update is posted through the page rather than applied on the calling thread.
            owner.post(new NecessaryDataUpdater(this, data));
        }
    }
}
