/*
 * Builds a vertical card of app rows under a banner header from an AppList, and rebinds those rows
 * whenever the list data is refreshed. The constructor creates one placeholder AppDownloadItem per
 * app up front. getCurrentKey, which onRecycle also calls, later fills those rows from the data,
 * adds rows when the list has grown and hides surplus ones with View.GONE. items and itemViews are
 * parallel lists kept in step by index, so the view at index i belongs to item i. A click on a row
 * opens that app's details, and the more action dispatches the list's launch info.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class AppCardGroup extends BaseBanner implements ItemHost {
    private List items;
    private GiftAdapter giftAdapter;

    private LinearLayout container;
    /**
     * Row views in the same order as items; getCurrentKey reads itemViews.get(i) for item i, so
     * both lists must only ever grow together.
     */
    private List itemViews;
    /**
     * Last background seen on the first row's content view, compared by reference in
     * getCurrentKey; it starts null, so the first refresh where that row has a non-null background
     * re-applies all backgrounds.
     */
    private Drawable cachedBackground;

    public AppCardGroup(MarketActivity activity, GiftAdapter host, AppList data) {
        super(activity, data);
        this.items = new ArrayList(4);
        this.itemViews = new ArrayList(4);

        this.giftAdapter = host;

        initViews();
    }

    /**
     * Returns null for a negative or too-large index, which getCurrentKey treats as the signal to
     * create and append a new row.
     */
    private AppDownloadItem getItem(int pos) {
        if (items != null && pos >= 0 && pos < items.size()) {
            AppDownloadItem item = (AppDownloadItem) items.get(pos);
            return item;
        }
        return null;
    }

    private void addItem(AppDownloadItem item) {
        if (items != null) {
            items.add(item);
        }
    }

    /**
     * Rows are bound to an empty AppInfo here, and real data is bound only in getCurrentKey. When
     * the data or its app list is null, no rows are created and only the header is added.
     */
    private void initViews() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        View headView = createHeader();
        container.addView(headView);

        if (getData() != null && ((AppList) getData()).getApps() != null) {
            int count = ((AppList) getData()).getApps().size();
            for (int i = 0; i < count; ++i) {
                AppDownloadItem item = new AppDownloadItem(getActivity(), giftAdapter, new AppInfo());
                if (item != null) {
                    View view = item.getItemView();
                    container.addView(view);
                    itemViews.add(view);
                    addItem(item);
                }
            }
        }
    }

    /**
     * Rebinds the card from the current data: title, color and background first, then surplus rows
     * hidden, then each app bound to its row. Example: 5 rows and 3 apps hides rows 3 and 4 and
     * binds rows 0 to 2, while 2 rows and 3 apps binds rows 0 and 1 and appends row 2.
     */
    public void getCurrentKey() {
        if (getData() != null && ((AppList) getData()).getApps() != null) {
            setTitle(((AppList) getData()).getName());
            setBannerColor(getBannerColor());

            updateBackground();

            int appCount = ((AppList) getData()).getApps().size();
            int itemCount = items.size();
            if (itemCount > appCount) {
                for (int i = 0; i < itemCount - appCount; ++i) {
                    View itemview = (View) itemViews.get(appCount + i);
                    itemview.setVisibility(View.GONE);
                }
            }

            for (int i = 0; i < appCount; ++i) {
                AppInfo app = ((AppList) getData()).getApp(i);
                AppDownloadItem item = getItem(i);
                // A null app entry hides its existing row so stale content is not left visible; if
                // no row exists yet for it, nothing is added.
                if (app != null) {
                    if (item == null) {
                        item = new AppDownloadItem(getActivity(), giftAdapter, new AppInfo());
                        View detailsItemView = item.getItemView();
                        container.addView(detailsItemView);
                       this.itemViews .add(detailsItemView);
                        addItem(item);
                    } else {
                        View detailsItemView = (View) itemViews.get(i);
                        detailsItemView.setVisibility(View.VISIBLE);
                    }

                    item.setBackground(getActivity().getThemeDrawable(R.drawable.bg_list_item));

                    // The list level, not the row index, is passed as pos, so every row gets the
                    // same index value.
                    bindItem(((AppList) getData()).getLevel(), item, app);
                    // A new listener is set on each refresh so the click carries the app currently
                    // bound to this row.
                    item.getContentView().setOnClickListener(new AppDetailsClickListener(this, app, 13));

                } else if (item != null) {
                    View detailsItemView = (View) itemViews.get(i);
                    detailsItemView.setVisibility(View.GONE);
                }
            }

            // Re-apply the themed background to all items once the first item's background has changed
            if (items.size() > 0) {
                AppDownloadItem firstItem = (AppDownloadItem) items.get(0);
                Drawable background = firstItem.getContentView().getBackground();
                if (background != cachedBackground) {
                    cachedBackground = background;

                    for (int i = 0; i < items.size(); ++i) {
                        AppDownloadItem cur = (AppDownloadItem) items.get(i);
                        // Each row is given the result of DrawableUtils.newDrawable on the theme
                        // drawable, instead of the theme drawable passed directly as in the
                        // binding loop.
                        cur.setBackground(DrawableUtils.newDrawable(getActivity().getThemeDrawable(R.drawable.bg_list_item)));
                    }
                }
            }
        }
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

    /**
     * Fills one row from an AppInfo. Each optional field is shown only when its getter returns
     * non-null and is hidden otherwise, so a reused row does not keep text from its previous app.
     */
    private void bindItem(int pos, AppDownloadItem itemView, AppInfo info) {
        itemView.bindAppInfo(info);
        itemView.refreshState();
        itemView.setListener(giftAdapter);
        itemView.setIndex(pos);
        itemView.setDownloadCount(info.getUpdateType());

        CharSequence title = getSubtitle(pos, info);
        itemView.setTitle(title);

        Float rating = getRating(pos, info);
        if (rating != null) {
            itemView.setRating(rating.floatValue());
            itemView.setRatingVisible(true);
        } else {
            itemView.setRatingVisible(false);
        }
        itemView.addBottomDivider(getActivity().getDimensionPixel(R.dimen.new_item_bottom_middile_divider_width));
        CharSequence text = getPriceText(pos, info);
        if (text != null) {
            itemView.setBottomInfo(text);
            itemView.setBottomInfoVisible(true);
        } else {
            itemView.setBottomInfoVisible(false);
        }

        text = getTagText(pos, info);
        if (text != null) {
            itemView.setBottomRightText(text);
            itemView.setBottomRightVisible(true);
        } else {
            itemView.setBottomRightVisible(false);
        }

        text = getExtraText(pos, info);
        if (text != null) {
            itemView.setCenterInfo(text);
            itemView.setCenterInfoVisible(true);
        } else {
            itemView.setCenterInfoVisible(false);
        }
    }

    @Override
    public void onMoreClick() {
        // Records this navigation step before dispatching the list's launch info, level and
        // package name through LaunchRouter.
        NavigationPath.appendPath(1835022);

        LaunchRouter.getInstance().dispatchLaunch(
                ((AppList) getData()).getLaunchInfo(),
                ((AppList) getData()).getLevel(),
                getActivity(),
                8,
                ((AppList) getData()).getPackageName());

    }

    private CharSequence getSubtitle(int pos, AppInfo app) {
        return app.getAppName();
    }

    private Float getRating(int pos, AppInfo app) {
        return app.getAppStars();
    }

    private CharSequence getPriceText(int pos, AppInfo app) {
        return AppManager.getSizeText(getHost(), app.getFileSize(), app.getAid(), app.getPackageName());
    }

    private CharSequence getTagText(int pos, AppInfo app) {
        return app.getDownloadNumber();
    }

    /**
     * Returns null in every case, so bindItem always hides the center info.
     */
    private CharSequence getExtraText(int pos, AppInfo app) {
        return null;
    }

    @Override
    public void onRecycle() {
        // A recycled card is rebound from its current data by running getCurrentKey.
        getCurrentKey();
    }
}
