/*
 * Shows an AppSet as a vertical list of app rows under a banner header, rebinding the rows in
 * place when the data is refreshed. The constructor builds one placeholder row per app.
 * getCurrentKey, which onRecycle also runs, binds each row to its app, appends rows when the set
 * has grown and hides rows left over from a longer earlier set. Rows are looked up by index in
 * items, so row i is bound to app i. shouldLoad rejects null data before asking the base class.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class AppListGroup extends BaseBanner implements ItemHost {
    private List items;
    private GiftAdapter giftAdapter;

    private LinearLayout container;

    public AppListGroup(MarketActivity activity, GiftAdapter host, AppSet data) {
        super(activity, data);

        this.items = new ArrayList();
        this.giftAdapter = host;

        initViews();
    }

    private void initViews() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        View headView = createHeader();
        container.addView(headView);

        if (getData() != null && ((AppSet) getData()).getApps() != null) {
            int count = ((AppSet) getData()).getApps().size();

            // One empty AppInfo is shared by every placeholder row, and each row is later rebound
            // to its own app in bindItem during getCurrentKey.
            AppInfo appInfo = new AppInfo();
            for (int i = 0; i < count; ++i) {
                AppDownloadItem item = new AppDownloadItem(getActivity(), giftAdapter, appInfo);
                container.addView(item.getItemView());
                addItem(item);
            }
        }
    }

    public void getCurrentKey() {
        // Returns before touching any row when there is no data or the set is empty, so in that
        // case rows from an earlier refresh stay as they were.
        if (getData() == null || ((AppSet) getData()).getApps().size() == 0) {
            return;
        }
        setBannerColor(getBannerColor());
        setTitle(((AppSet) getData()).getName());

        updateBackground();

        int appCount = ((AppSet) getData()).getApps().size();
        // Read before the loop, so items appended in it are not counted here. Appending only
        // happens for i >= itemCount, so the hide range below never covers a freshly bound item.
        int itemCount = items.size();
        for (int i = 0; i < appCount; ++i) {
            AppInfo app = ((AppSet) getData()).getApp(i);
            AppDownloadItem item = getItem(i);
            if (app != null) {
                if (item == null) {
                    item = new AppDownloadItem(getActivity(), giftAdapter, new AppInfo());
                    container.addView(item.getItemView());
                    addItem(item);
                } else {
                    item.getItemView().setVisibility(View.VISIBLE);
                }

                item.setBackground(getActivity().getThemeDrawable(R.drawable.bg_list_item));
                // The level rather than the row index is passed as pos, so all rows get the same
                // index value.
                bindItem(((AppSet) getData()).getLevel(), item, app);

                // The click listener is rebuilt on each refresh so it refers to the app currently
                // bound to the row.
                item.getContentView().setOnClickListener(new AppDetailsClickListener(this, app, 18));
            } else if (item != null) {
                // A null entry hides its existing row, and no row is created for it.
                item.getItemView().setVisibility(View.GONE);
            }
        }
        // Hides the leftover items from a longer earlier list. Example: 4 items and 2 apps hides
        // items 2 and 3. getItem cannot return null here because appCount + i < itemCount.
        if (itemCount > appCount) {
            for (int i = 0; i < itemCount - appCount; ++i) {
                AppDownloadItem item = getItem(appCount + i);
                item.getItemView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills one row from an AppInfo, clearing its icons first so none remain from an earlier app.
     * Price text is shown only when non-null, and since getExtraText returns null the center info
     * stays hidden.
     */
    private void bindItem(int pos, AppDownloadItem itemView, AppInfo info) {
        itemView.bindAppInfo(info);
        itemView.clearIcons();
        itemView.refreshState();
        itemView.setIndex(pos);
        itemView.setListener(giftAdapter);
        itemView.setDownloadCount(info.getUpdateType());

        CharSequence title = info.getAppName();
        itemView.setTitle(title);

        Float rating = info.getAppStars();
        if (rating != null) {
            itemView.setRatingVisible(true);
            itemView.setRating(rating.floatValue());
        } else {
            itemView.setRatingVisible(true);
        }

        CharSequence text = getPriceText(pos, info);
        if (text != null) {
            itemView.setBottomInfoVisible(true);
            itemView.setBottomInfo(text);
        } else {
            itemView.setBottomInfoVisible(false);
        }

        text = getExtraText(pos, info);
        if (text != null) {
            itemView.setCenterInfo(text);
            itemView.setCenterInfoVisible(true);
        } else {
            itemView.setCenterInfoVisible(false);
        }
    }

    /**
     * Has no null check, unlike getItem; items is assigned in the constructor before initViews
     * runs.
     */
    private void addItem(AppDownloadItem item) {
        items.add(item);
    }

    /**
     * Returns null for an out-of-range index, which tells getCurrentKey to append a new row.
     */
    private AppDownloadItem getItem(int index) {
        AppDownloadItem item = null;
        if (items != null && index >= 0 && index < items.size()) {
            item = (AppDownloadItem) items.get(index);
        }
        return item;
    }

    @Override
    public void onMoreClick() {
        // Records a navigation step, then hands the set's launch info, level and package name to
        // LaunchRouter.
        NavigationPath.appendPath(1835031);

        LaunchRouter.getInstance().dispatchLaunch(
                ((AppSet) getData()).getLaunchInfo(),
                ((AppSet) getData()).getLevel(),
                getActivity(),
                8,
                ((AppSet) getData()).getPackageName());
    }

    @Override
    public void onRecycle() {
        getCurrentKey();
    }

    private CharSequence getPriceText(int pos, AppInfo info) {
        return AppManager.getSizeText(getHost(), info.getFileSize(), info.getAid(), info.getPackageName());
    }

    private CharSequence getExtraText(int pos, AppInfo info) {
        return null;
    }

    @Override
    public boolean shouldLoad(Object data) {
        return data != null && super.shouldLoad(data);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public View getItemView() {
        return container;
    }
}
