/*
 * Shows an AppTagList as a vertical group: a header, then one FeaturedBannerView for each list
 * entry, all inside a BannerGroupLayout that serves as the item view. The constructor builds one
 * sub-view per entry. refreshItems later brings the view list in line with the current entries: it
 * appends views for new entries or hides surplus ones, then rebinds each view in range and gives
 * it a launch click handler. The items list and the container stay index-aligned because every
 * sub-view is added to both at the same time.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerGroup extends BaseBanner implements ItemHost {

    /**
     * Root view returned by getItemView; it holds the header first and then the sub-item views, in
     * the same order as items.
     */
    private LinearLayout container;
    /**
     * Sub-item views, aligned by index with the tag list entries; it stays null if the list had no
     * entries at construction, until refreshItems creates it.
     */
    private List items;
    /**
     * Handed to every sub-item view this group creates.
     */
    private AbsListView listView;

    @Override
    public View getItemView() {
        return container;
    }

    @Override
    public void onRecycle() {
        // Recycles each sub-view; the for loop's update clause calls onRecycle on the element that
        // the body just fetched.
        if (items != null) {
            FeaturedBannerView featuredbannerview;
            for (Iterator iterator = items.iterator(); iterator
                    .hasNext(); featuredbannerview.onRecycle())
                featuredbannerview = (FeaturedBannerView) iterator.next();

        }
    }

    public BannerGroup(MarketActivity activity, AbsListView absListView, AppTagList tagList) {
        super(activity, tagList);
        // Must be stored before buildItems, which passes it to each sub-item.
        listView = absListView;
        buildItems();
    }

    private void buildItems() {
        BannerGroupLayout bannergrouplayout = new BannerGroupLayout(this, getActivity());
        container = bannergrouplayout;
        container.setOrientation(LinearLayout.VERTICAL);
        // The header is added first, so sub-item views follow it in the container.
        View view = createHeader();
        container.addView(view);
        if (getData() != null && ((AppTagList) getData()).getItems() != null) {
            int infoCount = ((AppTagList) getData()).getItems().size();
            // Math.min with Integer.MAX_VALUE leaves infoCount unchanged, so one view is built for
            // each entry.
            int itemCount = Math.min(infoCount, 0x7fffffff);
            if (((AppTagList) getData()).getItems() != null && infoCount > 0) {
                items = new ArrayList();
                int k = 0;
                int l = itemCount;

				//初始化队列Items
                for (; k < l; k++) {
                    // Entries present at construction get BannerSubItemOne; views appended later
                    // by refreshItems are BannerSubItemTwo.
                    FeaturedBannerView featuredbannerview = new BannerSubItemOne(this, getActivity(), listView, ((AppTagList) getData()).getItem(k), ((AppTagList) getData()).getLevel());
                    container.addView(featuredbannerview.getItemView());
                    items.add(featuredbannerview);
                }

            }
        }
    }

    public void refreshItems() {
        // With no data or no entry list, nothing is refreshed, not even the title.
        if (getData() == null || ((AppTagList) getData()).getItems() == null)
            return;
        setTitle(((AppTagList) getData()).getName());
        int bannerColor = getBannerColor();
        setBannerColor(bannerColor);
        updateBackground();
        int infoCount = ((AppTagList) getData()).getItems().size();
        if (items == null)
            items = new ArrayList();
        int viewCount = items.size();
        // Example: with 2 views and 5 entries, three BannerSubItemTwo views are appended for
        // entries 2, 3 and 4. Otherwise surplus views are hidden: 5 views and 3 entries hide
        // indices 3 and 4, and equal counts hide none.
        if (viewCount < infoCount && viewCount < 0x7fffffff) {
            int l = 0;
            int addCount = Math.min(infoCount - viewCount, 0x7fffffff);
            for (; l < addCount && l < 0x7fffffff; l++) {
                FeaturedBannerView addedView = new BannerSubItemTwo(this, getActivity(), listView, (AppListInfo) ((AppTagList) getData()).getItems().get(viewCount + l), ((AppTagList) getData()).getLevel());

                container.addView(addedView.getItemView());
                items.add(addedView);
            }

        } else {
            int j1 = 0;
            int hideCount = viewCount - infoCount;
            for (; j1 < hideCount; j1++) {
                FeaturedBannerView hiddenView = (FeaturedBannerView) items
                        .get(infoCount + j1);
                // Hidden views stay in items and in the container, so a later refresh with more
                // entries shows them again through the binding loop below.
                hiddenView.getItemView().setVisibility(View.GONE);
                Logger.e((new StringBuilder()).append("i=").append(infoCount + j1)
                        .append(",被隐藏,p=").append(((AppTagList) getData()).getLevel())
                        .toString());
            }

        }
        int l1 = 0;
        int bindCount = Math.min(infoCount, 0x7fffffff);
        // Binds entries 0 to infoCount-1; after the branch above, items holds at least that many
        // views, so get(l1) stays in range.
        do {
            if (l1 >= 0x7fffffff || l1 >= bindCount)
                break;
            AppListInfo applistinfo = ((AppTagList) getData()).getItem(l1);
            FeaturedBannerView bannerView = (FeaturedBannerView) items
                    .get(l1);
            // A null entry hides its view rather than removing it, which keeps indices aligned.
            if (applistinfo == null) {
                bannerView.getItemView().setVisibility(View.GONE);
            } else {
                if (bannerView == null) {
                    FeaturedBannerView newView = new FeaturedBannerView(
                            getActivity(), listView, applistinfo);
                    container.addView(newView.getItemView());
                    items.add(newView);
                    bannerView = newView;
                } else {
                    // Makes a view hidden by an earlier refresh visible again.
                    bannerView.getItemView().setVisibility(View.VISIBLE);
                }
                bannerView.setIndex(((AppTagList) getData()).getLevel());
                bannerView.setTime(applistinfo.getUrl());
                bannerView.bindData(applistinfo);
                bannerView.refresh();
                bannerView.onShow();
                // A fresh listener is made on each bind so that a click uses this entry's current
                // launch info.
                bannerView
                        .getItemView()
                        .setOnClickListener(
                                new BannerLaunchClickListener(
                                        this,
                                        applistinfo
                                                .getLaunchInfo()));
            }
            l1++;
        } while (true);
    }

    @Override
    public void onMoreClick() {
        // The path id is appended before dispatch; the launch uses the group's own launch info,
        // level and package name, with 8 as the launch argument.
        NavigationPath.appendPath(1835017);
        LaunchRouter.getInstance().dispatchLaunch(((AppTagList) getData()).getLaunchInfo(), ((AppTagList) getData()).getLevel(), getActivity(), 8, ((AppTagList) getData()).getPackageName());
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

}
