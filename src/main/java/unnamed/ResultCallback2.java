/*
 * Receives recommendation data once a load keeps at least 4 items.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(DownloadRecommInfo data);
}
