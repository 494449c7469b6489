/*
 * Tab pager adapter with no tabs: it reports zero tabs and returns null, false or 0 from every
 * callback, so it can stand in wherever no pages are wanted.
 */
package unnamed;

import android.view.View;

public class EmptyNavigationTab extends TabPagerAdapter2 {
    public EmptyNavigationTab(MarketActivity activity, boolean firstTime) {
        // firstTime is passed through unchanged, while the third argument is always false.
        super(activity, firstTime, false);
    }

    @Override
    public int getTabCount() {
        // With a count of zero no valid index exists, and every per-index method below ignores its
        // argument.
        return 0;
    }

    @Override
    public CharSequence getTabTitle(int i) {
        return null;
    }

    @Override
    public boolean fillPageContent(int i, View view) {
        return false;
    }

    @Override
    public View createPageView(int i) {
        return null;
    }

    @Override
    public void loadPage(int i) {
    }

    @Override
    public void requestReload() {
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public int getPageRequestCode(int i) {
        return 0;
    }

    @Override
    public int getPageStyleCode(int i) {
        return 0;
    }

    @Override
    public void scrollPageToTop(int i) {
    }
}
