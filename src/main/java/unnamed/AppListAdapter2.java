/*
 * Lists point-redeem entries (BaseConfig data) as PointRedeemItem rows inside a BaseListAdapter
 * that pages data in through fetchItems. The login flag given at construction picks between a
 * single paged gift request and a chained pair of requests, and both write into the adapter's item
 * list. createHolder builds or rebinds the rows. A click toggles a row's description through the
 * holder kept in the view tag. refreshItemById lets a caller redraw one row later through the
 * activity by posting an ItemRefreshTask.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.ui.widget.MarketListView;

import java.util.List;

public class AppListAdapter2 extends BaseListAdapter {
    private MarketActivity activity;
    /**
     * Fixed at construction; fetchItems reads it on every page load to choose which request chain
     * to send.
     */
    private boolean isLogined = false;

    public AppListAdapter2(MarketActivity activity, List items,
            MarketListView view, boolean isLogined) {
        super(activity, items, view, true);
        this.activity = activity;
        this.isLogined = isLogined;
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so an id names a slot rather than an item and changes when items
        // shift.
        return position;
    }

    /** A page that repeats items already shown (the first page asked again) adds none of them. */
    @Override
    public boolean isSameItem(Object item, Object other) {
        return item instanceof BaseConfig && other instanceof BaseConfig
                && ((BaseConfig) item).getId() == ((BaseConfig) other).getId();
    }

    @Override
    protected ItemHost createHolder(int position, ItemHost recycled) {
        Object data = getItem(position);
        PointRedeemItem holder = null;
        if (data instanceof BaseConfig) {
            BaseConfig info = (BaseConfig) data;
            // A recycled PointRedeemItem is rebound to the new data instead of rebuilding its
            // views; any other recycled host is ignored and a fresh holder is created with style
            // 2.
            if (recycled instanceof PointRedeemItem) {
                holder = (PointRedeemItem) recycled;
                holder.bindItem(info);
            } else {
                holder = new PointRedeemItem(activity, this, info, 2);
            }

            // Index and content are set on both paths, so a reused holder does not keep the
            // previous row's position or text.
            holder.setIndex(position);
            holder.refreshContent();
        }
        // Null when the item at this position is not a BaseConfig.
        return holder;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view != null) {

            // The holder is found through the view tag, not the position, so a click on a view
            // without a PointRedeemItem tag does nothing.
            Object tag = view.getTag();
            if (tag instanceof PointRedeemItem) {
                PointRedeemItem holder = (PointRedeemItem) tag;
                holder.toggleDescription();
            }
        }
    }

    @Override
    protected int fetchItems(List items, List results, int startPosition,
            int requestSize) {

        Logger.info("==== getMoreData: startPosition " + startPosition + " requestSize："
                + requestSize);

        if (!isLogined) {
            ExchangeGiftsRequest giftRequest = new ExchangeGiftsRequest(getActivity());
            giftRequest.setPath(NavigationPath.getPath());
            int pageSize = requestSize;
            // Converts the item offset to a 1-based page number, e.g. startPosition 40 with
            // requestSize 20 gives page 3; requestSize must be non-zero for the division.
            int pageIndex = startPosition / pageSize + 1;
            return giftRequest.setParams(2, pageIndex,
                    pageSize).setResponseArgs(items).execute();
        } else {

            // In this branch the offset and size are passed through unconverted, and a gift
            // request is appended so both run from one execute call, with the gift request filling
            // items.
            UnloginExchangeGiftInfoRequest infoRequest = new UnloginExchangeGiftInfoRequest(
                    getActivity());

            ExchangeGiftsRequest request = new ExchangeGiftsRequest(getActivity());
            request.setPath(NavigationPath.getPath());
            request.setResponseArgs(items);
            return infoRequest.setRequestArgs(2, startPosition,
                    requestSize)
                    .appendRequest(request).execute();
        }
    }

    public void refreshItemById(long downloadId) {
        try {
            // Scans the holders returned by hasFooter() for a PointRedeemItem whose data id
            // matches, and posts its refresh to the activity so the redraw runs later from the
            // activity's queue.
            List list = hasFooter();
            for (int i = 0; i < list.size(); i++) {
                ItemHost holder = (ItemHost) list.get(i);
                if (holder instanceof PointRedeemItem) {
                    PointRedeemItem itemHost = (PointRedeemItem) holder;
                    BaseConfig baseInfo = (BaseConfig) itemHost.getData();
                    if (downloadId == baseInfo.getId()) {
                        ItemRefreshTask task = new ItemRefreshTask(this, itemHost);
                        getActivity().post(task);
                        // Only the first match is refreshed.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as holder data that is not a BaseConfig, is logged and the refresh
            // is skipped.
            Logger.error(e);
        }
    }

}
