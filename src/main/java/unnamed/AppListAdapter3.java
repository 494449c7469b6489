package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.ui.widget.MarketListView;

import java.util.List;

/**
 * Adapter of BaseConfig prize rows, loaded in pages through loadMoreItems.
 */
public class AppListAdapter3 extends BaseListAdapter
{
    private MarketActivity host;

    public AppListAdapter3(MarketActivity paramActivity, List paramList, MarketListView paramMarketListView)
    {
        super(paramActivity, paramList, paramMarketListView, true);
        this.host = paramActivity;
    }

    @Override
    public long getItemId(int paramInt)
    {
        return paramInt;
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
    protected  ItemHost createHolder(int paramInt, ItemHost paramView)
    {

        PrizeItemView v = null;
        Object localObject2 = getItem(paramInt);
        if (localObject2 instanceof BaseConfig)
        {

            BaseConfig item = (BaseConfig)localObject2;
            if (paramView instanceof PrizeItemView){
               v = (PrizeItemView)paramView;
               v.setData(item);
            }
            else{
                v = new PrizeItemView(this.host , this,item);
            }
            // The index is set on every bind, because recycled views move between positions.
            v.setIndex(paramInt);
            v.bindData();

        }
        return v;
    }

   
	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {

		if (paramView != null) {
			Object localObject = paramView.getTag();
			// Only views tagged with a PrizeItemView toggle. Clicks on other views are ignored.
			if (!(localObject instanceof PrizeItemView)) {
				return;
			}
			PrizeItemView item = (PrizeItemView) localObject;
			item.toggleExpand();
		}

	}

    @Override
	protected int fetchItems(List paramList1, List paramList2,
			int startPosition, int paramInt2) {

		Logger.debug("==== getMoreData: startPosition " + startPosition
				+ " requestSize：" + paramInt2);

		AppPrefs appPrefs = AppPrefs.getInstance(getContext());
	
		int r = 0;

		// With a land token, an offset-based request is chained with CurrentGiftsRequest. Without
		// one, a page number is used instead: startPosition 40 with size 20 gives page 3.
		// paramInt2 must be above 0.
		if (appPrefs.hasLandToken()) {
			UnloginExchangeGiftInfoRequest req = new UnloginExchangeGiftInfoRequest(
					this.getContext());
			CurrentGiftsRequest req2 = new CurrentGiftsRequest(getContext());
			req2.setResponseArgs(new Object[] { paramList1 });
			r = req.setRequestArgs(1, startPosition, paramInt2)
					.appendRequest(req2).execute();

		} else {

			r = (new CurrentGiftsRequest(getContext())).setParams(1,
					(startPosition / paramInt2) + 1, paramInt2)
					.setResponseArgs(new Object[] { paramList1 }).execute();

		}
		return r;
	}

 
}
