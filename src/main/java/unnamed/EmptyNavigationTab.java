package unnamed;

import android.view.View;

public class EmptyNavigationTab extends TabPagerAdapter2 {
    public EmptyNavigationTab(MarketActivity activity, boolean firstTime) {
        super(activity, firstTime, false);
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return null;
    }

    @Override
    public boolean onTabClick(int i, View view) {
        return false;
    }

    @Override
    public View createPageView(int i) {
        return null;
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public int getDefaultPosition() {
        return 0;
    }

    @Override
    public int getTabIconRes(int i) {
        return 0;
    }

    @Override
    public int getTabTextRes(int i) {
        return 0;
    }

    @Override
    public void onPageUnselected(int i) {
    }
}
