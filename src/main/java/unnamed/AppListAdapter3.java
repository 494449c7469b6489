/*
 * Lists prize rows as PrizeItemView holders in a paging MarketListView. fetchItems fills the
 * caller's response list for each page. isSameItem lets the base adapter tell rows it already
 * holds from new ones. createHolder reuses or builds a holder for each BaseConfig row. Tapping a
 * row toggles its expansion through the PrizeItemView stored in the row view's tag.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.ui.widget.MarketListView;

import java.util.List;

public class AppListAdapter3 extends BaseListAdapter
{
    private MarketActivity host;

    public AppListAdapter3(MarketActivity marketActivity, List itemList, MarketListView marketListView)
    {
        super(marketActivity, itemList, marketListView, true);
        this.host = marketActivity;
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are plain positions, so an id follows the slot and not the prize in it.
        return position;
    }

    /**
     * A page that repeats rows already shown (the first page asked again) adds none of them; a won
     * prize is told apart by the user's own gift id.
     */
    @Override
    public boolean isSameItem(Object item, Object other)
    {
        if (!(item instanceof BaseConfig) || !(other instanceof BaseConfig) || ((BaseConfig) item).getId() != ((BaseConfig) other).getId())
            return false;
        return !(item instanceof PrizeUserDataInfo && other instanceof PrizeUserDataInfo)
                || ((PrizeUserDataInfo) item).getUserGiftId() == ((PrizeUserDataInfo) other).getUserGiftId();
    }

    @Override
    protected  ItemHost createHolder(int position, ItemHost holder)
    {

        // Stays null, and null is returned, when the row is not a BaseConfig.
        PrizeItemView v = null;
        Object rowData = getItem(position);
        if (rowData instanceof BaseConfig)
        {

            BaseConfig item = (BaseConfig)rowData;
            // A recycled PrizeItemView takes the new row through setData, while a new one gets the
            // row in its constructor. Both paths then set the index and call bindData.
            if (holder instanceof PrizeItemView){
               v = (PrizeItemView)holder;
               v.setData(item);
            }
            else{
                v = new PrizeItemView(this.host , this,item);
            }
            v.setIndex(position);
            v.bindData();

        }
        return v;
    }

   
	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {

		if (view != null) {
			Object tag = view.getTag();
			// Only a view tagged with a PrizeItemView reacts. A null view or any other tag does
			// nothing.
			if (!(tag instanceof PrizeItemView)) {
				return;
			}
			PrizeItemView item = (PrizeItemView) tag;
			item.toggleExpand();
		}

	}

    @Override
	protected int fetchItems(List response, List bannerResponse,
			int startPosition, int requestSize) {

		Logger.debug("==== getMoreData: startPosition " + startPosition
				+ " requestSize：" + requestSize);

		AppPrefs appPrefs = AppPrefs.getInstance(getContext());
	
		int r = 0;

		// With a land token, an offset-based request is chained with CurrentGiftsRequest. Without
		// one, a page number is used instead: startPosition 40 with size 20 gives page 3.
		// requestSize must be above 0.
		if (appPrefs.hasLandToken()) {
			UnloginExchangeGiftInfoRequest req = new UnloginExchangeGiftInfoRequest(
					this.getContext());
			CurrentGiftsRequest giftsRequest = new CurrentGiftsRequest(getContext());
			// Parsed gifts go into the caller's response list through the response args.
			// bannerResponse is not filled by either branch.
			giftsRequest.setResponseArgs(new Object[] { response });
			r = req.setRequestArgs(1, startPosition, requestSize)
					.appendRequest(giftsRequest).execute();

		} else {

			r = (new CurrentGiftsRequest(getContext())).setParams(1,
					(startPosition / requestSize) + 1, requestSize)
					.setResponseArgs(new Object[] { response }).execute();

		}
		return r;
	}

 
}
