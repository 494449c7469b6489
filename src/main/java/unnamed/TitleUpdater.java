/*
 * Sets the search bar's hint to the activity's default keyword, or to the trimmed app name when
 * there is none, and does nothing while the search bar is absent.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;
import com.azyx.R;

public class TitleUpdater implements Runnable {
    final MainActivity activity;

    public TitleUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // searchBar is cast to SearchBarItem below, so whenever it is non-null it must be of that
        // type.
        if (this.activity.searchBar != null) {
            // Falls back to the app name when there is no default keyword
            if (StringUtils.isEmpty(MainActivity.getDefaultKeyword(this.activity))) {
                ((SearchBarItem) this.activity.searchBar).setSearchHint(this.activity.getThemeString(R.string.app_name).trim());
                return;
            }
            ((SearchBarItem) this.activity.searchBar).setSearchHint(MainActivity.getDefaultKeyword(this.activity));
        }
    }
}
