/*
 * Supplies the tabs of the installed-apps screen to the TabPagerAdapter2 base. Tab 0 reuses the
 * activity's root layout holding the grouped app list. Tab 1 builds a fresh filtered list view and
 * adapter each time it is created. All lists, adapters and data are read and written through
 * AppInstalledActivity's static accessors, so this state is shared with the activity and its
 * runnables. shouldSwitchContent reports whether a tab has data, and createPageLayout gives the
 * empty layouts of both orientations a go-home button.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.AppInstalledActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

/**
 * 应用安装界面的ViewPagerAdapter
 */
public class InstalledPagerAdapter extends TabPagerAdapter2 {
    /**
     * Screen whose static accessors hold the lists, adapters and menu this adapter works on.
     */
    final AppInstalledActivity activity;

    public InstalledPagerAdapter(AppInstalledActivity activity, MarketActivity context, boolean isLandscape) {
        super(context, isLandscape);
        this.activity = activity;
    }

    /**
     * Page type, request code and style code are all 0 for every tab.
     */
    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public int getPageRequestCode(int position) {
        return 0;
    }

    @Override
    public int getPageStyleCode(int position) {
        return 0;
    }

    @Override
    public int getTabCount() {
        // getTabTitle indexes the same title id array, so every position must stay below its
        // length.
        return AppInstalledActivity.getTabTitleIds().length;
    }

    @Override
    public CharSequence getTabTitle(int position) {
        return getActivity().getThemeString(AppInstalledActivity.getTabTitleIds()[position]);
    }

    @Override
    public boolean shouldSwitchContent( int position ) {
        // Tab 0 has content only when app groups exist and are nonempty, and tab 1 only when
        // filtered apps do; any other position always counts as having content.
        switch( position ) {
            case 0:
                return AppInstalledActivity.getAppGroups(activity) != null && AppInstalledActivity.getAppGroups(activity).size() > 0;
            case 1:
                return AppInstalledActivity.getFilteredApps(activity) != null && AppInstalledActivity.getFilteredApps(activity).size() > 0;
            default:
                return true;
        }
    }

    @Override
    public boolean fillPageContent( int position, View page ) {
        // Only tab 1 is filled, by reapplying the filter to the current app groups; tab 0 is left
        // as is, and the result is true for every position.
        switch (position) {
            case 1:
                activity.applyFilter(AppInstalledActivity.getAppGroups(activity));
                break;
        }
        return true;
    }

    @Override
    public void scrollPageToTop(int position) {
        // The null checks cover tabs whose list view has not been created yet; other positions are
        // ignored.
        switch (position) {
            case 0:
                if (AppInstalledActivity.getListView(activity) != null)
                    AppInstalledActivity.getListView(activity).setSelection(0);
                break;
            case 1:
                if (AppInstalledActivity.getFilteredListView(activity) != null)
                    AppInstalledActivity.getFilteredListView(activity).setSelection(0);
                break;
        }
    }

    /**
     * Nothing is loaded per page here.
     */
    @Override
    public void loadPage(int position) {
    }

    @Override
    public View createPageView(int position) {
        switch (position) {
            case 0:
                // Tab 0 returns the activity's existing root layout rather than a new view, so the
                // same view object is handed out on every call.
                return AppInstalledActivity.getRootLayout(activity);
            case 1:
                // Each creation replaces the filtered list view, and any old filtered adapter is
                // paused before it is replaced.
                AppInstalledActivity.setFilteredListView(activity, new MarketListView(activity));
                if (AppInstalledActivity.getFilteredAdapter(activity) != null) {
                    AppInstalledActivity.getFilteredAdapter(activity).onPause();
                }
                // The new adapter is built over the current filtered apps and list view, linked to
                // the list in both directions, and resumed only after it is attached.
                AppInstalledActivity.setFilteredAdapter(activity, new SoftMoveListAdapter(activity, AppInstalledActivity.getFilteredApps(activity), AppInstalledActivity.getFilteredListView(activity)));
                AppInstalledActivity.getFilteredAdapter(activity).setListView(AppInstalledActivity.getFilteredListView(activity));
                AppInstalledActivity.getFilteredListView(activity).setAdapter(AppInstalledActivity.getFilteredAdapter(activity));
                AppInstalledActivity.getFilteredAdapter(activity).onResume();
                return AppInstalledActivity.getFilteredListView(activity);
            default:
                // Positions other than 0 and 1 have no page view.
                return null;
        }
    }

    @Override
    public View createPageLayout(int position) {
        // The base layout must contain both the landscape and innercontainer layouts, each with a
        // no-content text and button; otherwise a lookup returns null and the next call throws
        // NullPointerException.
        View root = super.createPageLayout( position );
        RelativeLayout landscapeLayout = (RelativeLayout) root.findViewById( R.id.landscape );
        RelativeLayout posLayout = (RelativeLayout) root.findViewById( R.id.innercontainer );

        TextView text = (TextView) landscapeLayout.findViewById( R.id.txt_no_content );
        text.setText( R.string.page_no_content );
        TextView btn = (TextView) landscapeLayout.findViewById( R.id.btn_no_content_refresh );
        // Only the landscape button is forced to black text; the portrait button keeps the color
        // from its layout.
        btn.setTextColor(Color.BLACK);
        btn.setText( R.string.no_content_goto_home );

        btn.setOnClickListener( new EmptyLandscapeGoHomeListener(this) );

        text = (TextView) posLayout.findViewById( R.id.txt_no_content );
        text.setText( R.string.page_no_content );
        btn = (TextView) posLayout.findViewById( R.id.btn_no_content_refresh );
        btn.setText( R.string.no_content_goto_home );
        btn.setOnClickListener( new EmptyPortraitGoHomeListener(this) );

        return root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The requested orientation is set before the base class handles the change; afterwards
        // content visibility is reapplied for the activity's current landscape state, with -1.
        activity.setRequestedOrientation(activity.getOrientation());
        super.onConfigurationChanged(newConfig);
        super.setContentVisibility(activity.isLandscape(), -1);
    }

    @Override
    public void onPageChanged(int position, boolean isFirstTime) {
        // Base handling runs first; then action-bar item 1 is shown on tab 0 and hidden on tab 1,
        // while other positions leave it unchanged.
        super.onPageChanged(position, isFirstTime);
        switch (position) {
            case 0:
                AppInstalledActivity.getMenuBuilder(activity).setItemVisibility(1, View.VISIBLE);
                break;
            case 1:
                AppInstalledActivity.getMenuBuilder(activity).setItemVisibility(1, View.GONE);
                break;
        }
    }
}
