/*
 * Completes a delayed reload: closes the cache entry when the owner's resultCode is 204 and
 * caching is on, then reports the result to the listener.
 */
package unnamed;

class CacheCallback implements Callback {

    final CachedRequest mOwner;

    final CacheStore mEntry;

    CacheCallback(CachedRequest owner, CacheStore entry) {
        this.mOwner = owner;
        this.mEntry = entry;
    }

    @Override
    public void onComplete() {
        if (mOwner.resultCode == 204 && mOwner.useCache()) {
            mEntry.close();
        }
        mOwner.notifyResult(mOwner.resultCode, mOwner.responseArgs);
    }
}
