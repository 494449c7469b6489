/*
 * Completion callback that resets the owning NetworkClient's posting flag to false when called.
 */
package unnamed;

class ClearLoadingCallback implements Callback {
    final NetworkClient owner;

    ClearLoadingCallback(NetworkClient owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        // Until this runs, the flag stays true.
        this.owner.posting.set(false);
    }
}
