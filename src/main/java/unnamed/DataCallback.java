/*
 * Callback for recommendation results; data is null when a load yields too few items.
 */
package unnamed;

public interface DataCallback {
    void onDataLoaded(int sourceType, long recommId, DownloadRecommInfo data);
}
