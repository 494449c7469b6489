/*
 * Supplies further pages of the won-prize list. AppListAdapter3 calls fetchItems with a start
 * position and a page size. Each call builds a fresh UserGiftsRequest under the stored session id,
 * turns the position into a page number and lets the request fill newItems.
 */
package unnamed;

import com.priravan.market.ui.widget.MarketListView;

import java.util.List;

/**
 * The user's won prizes: the prize rows of AppListAdapter3, with further pages loaded through
 * UserGiftsRequest under the given session id.
 */
public class PrizeListAdapter extends AppListAdapter3 {

    private final String sessionId;

    public PrizeListAdapter(MarketActivity activity, List prizes, MarketListView listView, String sessionId) {
        super(activity, prizes, listView);
        this.sessionId = sessionId;
    }

    /**
     * startPosition 40 with size 20 asks for page 3.
     */
    @Override
    protected int fetchItems(List newItems, List refreshItems, int startPosition, int size) {
        UserGiftsRequest request = new UserGiftsRequest(getContext());
        request.setPath(sessionId);
        // Pages count from 1, so position 0 with size 20 is page 1. size must not be 0, since it
        // divides. The result of execute() is returned as the fetch status.
        return request.setRequestArgs(Integer.valueOf(startPosition / size + 1), Integer.valueOf(size))
                .setResponseArgs(newItems).execute();
    }
}
