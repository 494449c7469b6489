/*
 * Builds a vertical header block for a list: an optional header from HeaderPanelAdapter, a
 * fixed-height banner row of items, and an optional text link bar. The banner is a
 * RecommendBannerPanel that reads this panel's mode for statistics, and mode also chooses the
 * module id for the link bar. getHeight adds up the same dimensions used when laying out the
 * visible parts. The refresh and update methods toggle or create the header and banner as data
 * changes.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.azyx.R;

import java.util.List;
import android.view.Gravity;

public class RecommendPanel {

    private MarketActivity context;
    /**
     * Read by RecommendBannerPanel each time statistics are taken.
     */
    int mode;
    private View header;

    private QuadItemRow banner;
    private ItemList tabs;
    private View bannerView;
    private LinearLayout container;
    private TextLinkView2 textLink;
    private HeaderPanelAdapter panelAdapter;
    private boolean flag;

    /**
     * Same as the full constructor with flag false.
     */
    public RecommendPanel(MarketActivity context, TabPagerAdapter2 adp, AbsListView list, List data,
                          ItemList lst, int mode) {
        this(context, adp, list, data, lst, mode, false);
    }

    public RecommendPanel(MarketActivity context, TabPagerAdapter2 adp, AbsListView list, List data,
                          ItemList lst, int mode, boolean flag) {
        this.context = context;
        this.mode = mode;
        this.flag = flag;
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.panelAdapter = new HeaderPanelAdapter(context, adp);
        // With no header data the header is skipped here; updateHeader can add it later.
        if ((data != null) && (data.size() > 0)) {
            this.header = this.panelAdapter.createHeaderView(list, data, this.container, mode);
            this.container.addView(this.header);
        }
        // Module id 4 covers mode 1 and any value other than 2 and 3, which use 64 and 512.
        int moduleId = 4;
        switch (this.mode) {
            case 2:
                moduleId = 64;
                break;
            case 3:
                moduleId = 512;
                break;
        }
        // The banner is bound to lst at once, and tabs keeps the same list for the item-count
        // check in refreshBanner.
        this.banner = new RecommendBannerPanel(this, context, lst);
        this.tabs = lst;
        this.bannerView = this.banner.getItemView();
        this.banner.setData(lst);
        this.banner.bindItems();
        // Full width and a fixed banner height. getHeight assumes this same
        // dimension.
        container.addView(this.bannerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getDimensionPixel(R.dimen.banner_ladel_four_height)));
        this.textLink =
                context.createTextLinkView(moduleId, 0,
                        MarketActivity.TEXT_LINK_PACKAGENAME_MARK);
        // When createTextLinkView returns null, no link bar is added and getHeight ignores it.
        if (this.textLink != null) {
            LinearLayout linkLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linkParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The link bar gets the tab bar height, which getHeight
            // also uses.
            linkLayout.setGravity(Gravity.CENTER_VERTICAL);
            linkLayout.setId(R.id.text_link_lay);
            linkLayout.setBackgroundDrawable((context
                    .getThemeDrawable(R.drawable.bg_sectionbar_select)));
            linkLayout.addView(this.textLink, linkParams);
            container.addView(linkLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getDimensionPixel(R.dimen.tab_bar_height)));
        }
    }

    public View getView() {
        return this.container;
    }

    public HeaderPanelAdapter getAdapter() {
        return this.panelAdapter;
    }

    public QuadItemRow getBanner() {
        return this.banner;
    }

    /**
     * Sums only the visible parts. The header counts with its height computed at screen width, the
     * banner with its dimension when shown, and the link bar with the tab bar dimension when
     * visible with at least one link. Example: no header, a shown banner and a visible link bar
     * with 2 links give banner height plus tab bar height.
     */
    public int getHeight() {
        int result = 0;
        if ((this.header != null) && (this.header.getVisibility() == View.VISIBLE)) {
            result += this.panelAdapter.getHeaderLayout().computeHeight(context.getScreenWidth());
        }
        if ((this.banner != null) && (this.banner.isShown())) {
            result += context.getDimensionPixel(R.dimen.banner_ladel_four_height);
        }
        if ((this.textLink != null) && (this.textLink.getVisibility() == View.VISIBLE)
                && (this.textLink.getLinkCount() > 0)) {
            result += this.context.getDimensionPixel(R.dimen.tab_bar_height);
        }
        return result;
    }

    /**
     * Replaces the list used by the banner and by refreshBanner's count check, then rebinds the
     * banner; visibility is not changed here.
     */
    public void setData(ItemList lst) {
        this.tabs = lst;
        if (this.banner != null) {
            this.banner.setData(lst);
            this.banner.bindItems();
        }
    }

    /**
     * The banner is shown only with 4 or more items, otherwise GONE.
     */
    public void refreshBanner() {
        if (this.bannerView != null)
            if (hasEnoughItems())
                this.bannerView.setVisibility(View.VISIBLE);
            else
                this.bannerView.setVisibility(View.GONE);
    }

    private boolean hasEnoughItems() {
        return (this.tabs != null) && (this.tabs.getCount() >= 4);
    }

    /**
     * The header is shown only while the adapter reports content, otherwise GONE.
     */
    public void refreshHeader() {
        if (this.header != null)
            if (hasItems())
                this.header.setVisibility(View.VISIBLE);
            else
                this.header.setVisibility(View.GONE);
    }

    private boolean hasItems() {
        return (this.panelAdapter != null) && (this.panelAdapter.hasContent());
    }

    /**
     * data must be non-null. The first non-empty data creates the header and inserts it at index
     * 0, so it stays above the banner. Later non-empty data updates the adapter and shows the
     * existing header, while empty data hides it.
     */
    public void updateHeader(AbsListView list, List data) {
        if (data.size() > 0)
            if (this.header == null) {
                this.header = this.panelAdapter.createHeaderView(list, data, this.container, this.mode);
                this.container.addView(this.header, 0);
                this.panelAdapter.onHeaderAdded();
            } else {
                if (this.panelAdapter != null)
                    this.panelAdapter.updateData(data);
                this.header.setVisibility(View.VISIBLE);
            }
        else if (this.header != null)
            this.header.setVisibility(View.GONE);
    }

    public void onDetached() {
    }
}
