/*
 * On click, opens GiftDetailActivity with request type 4 for the gift this listener was built
 * with. Before that it appends a fixed navigation path code and updates the owner's GiftGroupInfo.
 * It stores the gift there when the group has a gift list, and otherwise sets that group's gift to
 * null.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.GiftDetailActivity;

class GiftItemClickListener implements View.OnClickListener {
    final GiftListPanel owner;
    private GiftInfo gift;

    public GiftItemClickListener(GiftListPanel owner, GiftInfo giftInfo) {
        this.owner = owner;
        gift = giftInfo;
    }

    @Override
    public void onClick(View view) {
        // A null gift makes the click do nothing.
        if (gift != null) {
        	if(owner.getData() != null && ((GiftGroupInfo) owner.getData()).getGifts() != null) {
        		((GiftGroupInfo) owner.getData()).setGift(gift);
        	} else if (owner.getData() != null) {
        		((GiftGroupInfo) owner.getData()).setGift((GiftInfo)null);
        	}
            NavigationPath.appendPath(1835013);
            Intent intent = new Intent();
            intent.setClass(owner.getActivity(), GiftDetailActivity.class);
            intent.putExtra(GiftDetailActivity.EXTRA_GIFT_INFO,
                    gift);
            intent.putExtra(GiftDetailActivity.EXTRA_GIFT_REQUEST_TYPE, 4);
            owner.getActivity().startActivity(intent);
        }
    }
}
