/*
 * Runs a NotifyUseCacheRequest built from the owner's context and push info, passing the owner's
 * freshly built request JSON as its only argument.
 */
package unnamed;

class BackgroundRequestTask implements Runnable {

    final CachedRequest mOwner;

    BackgroundRequestTask(CachedRequest owner) {
        this.mOwner = owner;
    }

    @Override
    public void run() {
        new NotifyUseCacheRequest(mOwner.context, mOwner.pushInfo).
                setRequestArgs(new Object[]{mOwner.buildRequest()}).execute();
    }
}
