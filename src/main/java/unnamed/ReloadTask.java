/*
 * Re-sends the owner's request with the refresh flag, so the parsed reply is marked expired, and
 * stores its result code.
 */
package unnamed;

class ReloadTask implements Runnable {

    final CachedRequest mOwner;

    ReloadTask(CachedRequest owner) {
        this.mOwner = owner;
    }

    @Override
    public void run() {
        mOwner.resultCode = mOwner.requestAndParse(mOwner.allowRetry(), true);
    }
}
