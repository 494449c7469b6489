package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vertical list row holding a header and one FeaturedBannerView per item of the tag list.
 */
public class BannerGroup extends BaseBanner implements ItemHost {

    private LinearLayout container;
    private List items;
    private AbsListView listView;

    @Override
    public View getItemView() {
        return container;
    }

    /**
     * Calls onRecycle on each sub-item; a null list does nothing.
     */
    @Override
    public void onRecycle() {
        if (items != null) {
            FeaturedBannerView featuredbannerview;
            for (Iterator iterator = items.iterator(); iterator
                    .hasNext(); featuredbannerview.onRecycle())
                featuredbannerview = (FeaturedBannerView) iterator.next();

        }
    }

    public BannerGroup(MarketActivity basethemeactivity, AbsListView absListView, AppTagList applisttaginfo) {
        super(basethemeactivity, applisttaginfo);
        listView = absListView;
        buildItems();
    }

    /**
     * The items list stays null when there is no data or the list is empty. The initial sub-items
     * are BannerSubItemOne.
     */
    private void buildItems() {
        BannerGroupLayout bannergrouplayout = new BannerGroupLayout(this, getActivity());
        container = bannergrouplayout;
        container.setOrientation(LinearLayout.VERTICAL);
        View view = createHeader();
        container.addView(view);
        if (getData() != null && ((AppTagList) getData()).getItems() != null) {
            int i = ((AppTagList) getData()).getItems().size();
            int j = Math.min(i, 0x7fffffff);
            if (((AppTagList) getData()).getItems() != null && i > 0) {
                items = new ArrayList();
                int k = 0;
                int l = j;

				//初始化队列Items
                for (; k < l; k++) {
                    FeaturedBannerView featuredbannerview = new BannerSubItemOne(this, getActivity(), listView, ((AppTagList) getData()).getItem(k), ((AppTagList) getData()).getLevel());
                    container.addView(featuredbannerview.getItemView());
                    items.add(featuredbannerview);
                }

            }
        }
    }

    /**
     * Grows the views with BannerSubItemTwo for new entries. When the list shrinks, extra views
     * are hidden with GONE rather than removed, so a later refresh can show them again. Then each
     * slot is rebound.
     */
    public void refreshItems() {
        if (getData() == null || ((AppTagList) getData()).getItems() == null)
            return;
        setTitle(((AppTagList) getData()).getName());
        int i = getBannerColor();
        setBannerColor(i);
        updateBackground();
        int j = ((AppTagList) getData()).getItems().size();
        if (items == null)
            items = new ArrayList();
        int k = items.size();
        if (k < j && k < 0x7fffffff) {
            int l = 0;
            int i1 = Math.min(j - k, 0x7fffffff);
            for (; l < i1 && l < 0x7fffffff; l++) {
                FeaturedBannerView featuredbannerview3 = new BannerSubItemTwo(this, getActivity(), listView, (AppListInfo) ((AppTagList) getData()).getItems().get(k + l), ((AppTagList) getData()).getLevel());

                container.addView(featuredbannerview3.getItemView());
                items.add(featuredbannerview3);
            }

        } else {
            int j1 = 0;
            int k1 = k - j;
            for (; j1 < k1; j1++) {
                FeaturedBannerView featuredbannerview1 = (FeaturedBannerView) items
                        .get(j + j1);
                // GONE, so hidden sub-items take no space in the vertical layout.
                featuredbannerview1.getItemView().setVisibility(View.GONE);
                Logger.e((new StringBuilder()).append("i=").append(j + j1)
                        .append(",被隐藏,p=").append(((AppTagList) getData()).getLevel())
                        .toString());
            }

        }
        int l1 = 0;
        int i2 = Math.min(j, 0x7fffffff);
        do {
            if (l1 >= 0x7fffffff || l1 >= i2)
                break;
            AppListInfo applistinfo = ((AppTagList) getData()).getItem(l1);
            FeaturedBannerView featuredbannerview2 = (FeaturedBannerView) items
                    .get(l1);
            // A null entry hides its slot instead of being bound.
            if (applistinfo == null) {
                featuredbannerview2.getItemView().setVisibility(View.GONE);
            } else {
                if (featuredbannerview2 == null) {
                    FeaturedBannerView featuredbannerview4 = new FeaturedBannerView(
                            getActivity(), listView, applistinfo);
                    container.addView(featuredbannerview4.getItemView());
                    items.add(featuredbannerview4);
                    featuredbannerview2 = featuredbannerview4;
                } else {
                    featuredbannerview2.getItemView().setVisibility(View.VISIBLE);
                }
                featuredbannerview2.setIndex(((AppTagList) getData()).getLevel());
                featuredbannerview2.setTime(applistinfo.getUrl());
                featuredbannerview2.bindData(applistinfo);
                featuredbannerview2.refresh();
                featuredbannerview2.onShow();
                // A fresh listener is set on each refresh, so the click always uses the current
                // launch info.
                featuredbannerview2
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
        // getData must not be null here.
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
