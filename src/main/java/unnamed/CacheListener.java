package unnamed;

/**
 * Told when the app caches kept by AppManager were refreshed.
 */
public interface CacheListener {

    void onCacheChanged();
}
