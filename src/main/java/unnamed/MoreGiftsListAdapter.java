/*
 * Adapter that shows gifts handed to its constructor and routes gift actions to the shared
 * GiftManager. A click records the item's position as the gift type and opens the detail screen.
 * When a gift is later added or removed, that recorded position is overwritten with the new gift
 * object before the base handling runs. Reserve and retry requests both take the flag from the
 * gift itself.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.GiftDetailActivity;
import com.priravan.market.ui.MoreGiftsActivity;

import java.util.List;

/**
 * Gift list whose items are supplied up front; fetchItems fetches nothing.
 */
public class MoreGiftsListAdapter extends GiftListAdapter {

	final MoreGiftsActivity activity;

	public MoreGiftsListAdapter(final MoreGiftsActivity activity, 
			final MarketActivity baseActivity,
			final List gifts, 
			final ListView listView, final String totalText,
			int state) {
		super(baseActivity, gifts, listView, totalText, state, 0);
		this.activity = activity;
	}

	@Override
	protected int fetchItems(List gifts, List failedIds, int callMode, int pageNo) {
		// Reports 200 without adding anything to gifts or failedIds.
		return 200;
	}

	@Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// Positions outside the list, such as a header's negative index, are ignored.
		if(position < 0 || position >= items.size()) return;
		NavigationPath.track(4849665);
		// The clicked position is remembered here so replaceInList can later write the updated
		// gift back into this same slot.
		GiftManager.getInstance(activity).setGiftType(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), GiftDetailActivity.class);
		intent.putExtra(GiftDetailActivity.EXTRA_GIFT_INFO, (Parcelable) getItems().get(position));
		// Request type 4 is passed to the detail screen together with the clicked gift as a
		// Parcelable.
		intent.putExtra(GiftDetailActivity.EXTRA_GIFT_REQUEST_TYPE, 4);
		getActivity().startActivity(intent);
    }
	
	@Override
	public int getDialogMessageId(final int state) {
		int message = 0;
		// States 1, 2 and 3 map to fixed message ids; any other state returns 0.
		switch (state) {
		case 1: 
			message = 4849667;
			break;
		case 2:
			message = 4849666;
			break;
		case 3:
			message = 4849668;
			break;
		}
		return message;
	}
	
	@Override
	protected void obtainGiftOnServer(final GiftInfo info,
			final int giftStatus, int cardGiftId, final String deviceIMEI) {
		if(info != null) {
			// Only the gift's own flag and the constant 1 are sent; giftStatus, cardGiftId and
			// deviceIMEI are not passed on, and a null gift does nothing.
			GiftManager.getInstance(activity).requestReserveGift(info.getFlag(), info, 1, getActivity());
			
		}
	}
	
	@Override
	protected void retryObtainGift(final GiftInfo info, int flag, boolean isFromNet, String message) {
		// The gift's own flag is used in place of the flag parameter, and info must not be null.
		GiftManager.getInstance(activity).obtainGift(info.getFlag(), info, isFromNet, message, getActivity());
	}
	
	@Override
    public void onGiftRemoved(final GiftInfo info) {
        replaceInList(info);
        super.onGiftRemoved(info);
    }

    @Override
    public void onGiftAdded(final GiftInfo info) {
        // Posted to the activity, so copying the gift code runs through the activity's post queue
        // while the list is updated here.
        getActivity().post(new GiftUpdateTask(this, info));
        replaceInList(info);
        super.onGiftAdded(info);
    }
    
    @Override
    public void onProgress(int pos) {
        
    }
    
    private void replaceInList(GiftInfo addedGiftInfo) {
    	// The slot is giftManager.getGiftType(). If that manager is the one onItemClick sets, a
    	// gift opened at position 2 replaces item 2. An index at or past the list's size, or a
    	// null gift, leaves the list unchanged.
    	if (giftManager.getGiftType() < getItems().size() && addedGiftInfo != null) {
    		getItems().set(giftManager.getGiftType(), addedGiftInfo);
    	}
    }
	
}
