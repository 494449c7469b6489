/*
 * Loads the default search keywords from the keyword cache, stores them on the activity, marks
 * them as loaded, then refreshes the search hint.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

class MainInitTask implements Runnable {
    final MainInitPoster poster;

    MainInitTask(MainInitPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        MainActivity.setDefaultKeyword(this.poster.activity, SearchKeywordCache.getInstance(this.poster.activity.getApplicationContext()).getDefaultKeywords());
        MainActivity.setDefaultKeywordLoaded(this.poster.activity, true);
        // The hint is refreshed last, after the keywords are stored, so it can read them.
        MainActivity.updateSearchHint(this.poster.activity);
    }
}
