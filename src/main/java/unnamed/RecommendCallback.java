/*
 * Tells a listener that recommendations were loaded and their items built, passing the whole
 * result.
 */
package unnamed;

public interface RecommendCallback
{
    abstract void onRecommendLoaded(DownloadRecommInfo result);
}
