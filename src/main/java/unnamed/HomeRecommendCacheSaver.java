package unnamed;

import android.content.Context;

/**
 * Save the first 'Recommend' cache data and the second 'Extent' data to the cache data-file.
 */
class HomeRecommendCacheSaver extends FileCache {
    final HomeRecommendRequest home;

    HomeRecommendCacheSaver(HomeRecommendRequest home, Context context, String key) {
        super(context, key);
        this.home = home;
    }

    /**
     * Ignores res and always writes the owner's current recommend, result and banner lists through
     * buildCacheJson.
     */
    @Override
    public boolean write(long cacheAge, long expiredInterval, String res) {
        Logger.info("[home] save cache to file!");
        return super.write(cacheAge, expiredInterval, home.buildCacheJson(home.recommendList,
                home.resultList, home.bannerList));
    }
}
