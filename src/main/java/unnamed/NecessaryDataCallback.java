package unnamed;

class NecessaryDataCallback implements EventSink {

    final TabbedHomePage owner;

    NecessaryDataCallback(TabbedHomePage owner) {
        this.owner = owner;
    }

    @Override
    public void getCacheFilePrefix() {
        // Puts the try-fresh adapter into its loading state when a load starts.
        if (owner.tryFreshAdapter != null) {
            owner.tryFreshAdapter.showLoadingState();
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
