/*
 * Sends a reserve request for one gift and applies the result to the shared GiftInfo. While the
 * request runs it is published in GiftManager.currentRequest. On 200 the response text, when
 * present, is read as an int. 1 marks the gift as having one, maps size 1 to 3 and 0 to 2, and
 * updates the other groups; 0 resets the gift to size 1 with the obtain label. A 404 dismisses
 * dialogs and shows the deleted toast. Other codes map size 1 to 2 and 0 to 3.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.market.model.GiftInfo;
import com.azyx.R;

 class ObtainGiftRunnable2 implements Runnable {
	     ObtainGiftRunnable2(GiftManager gm, String path, GiftInfo gift, int size, int type, MarketActivity a) {
	     this.gm = gm;
	     this.path = path;
	     this.gift = gift;
	     this.size = size;
	     this.type = type;
	     this.activity = a;
	   }

	   public void run() {
	     ReserveGiftRequest loader = new ReserveGiftRequest(gm.getContext());
	     StringBuilder sb = new StringBuilder();
	     loader.setPath(this.path);
	     gm.currentRequest = loader;
	     int code = loader.setRequestArgs(this.gift.getId(), Integer.valueOf(this.size)).setResponseArgs(sb, this.gift).execute();
	     gm.currentRequest = null;
	     if (code == 200) {
	       int showGift = 1;
	       if (!TextUtils.isEmpty(sb)) {
	         // Integer.parseInt throws NumberFormatException when the text is not a whole number,
	         // and the exception leaves run().
	         showGift = Integer.parseInt(sb.toString());
	       }
	       if (showGift == 1) {
	         this.gift.setHasGift(true);
	         if (this.size == 1)
	           this.gift.setSize(3);
	         else if (this.size == 0) {
	           this.gift.setSize(2);
	         }
	         gm.updateGiftInLists(this.type, this.gift);
	       } else if (showGift == 0) {
	         this.gift.setHasGift(false);
	         this.gift.setSize(1);
	         this.gift.setVersion(gm.getContext().getString(R.string.game_gift_obtain));
	       }

	       gm.notifyGiftChanged(this.gift);
	     } else if (code == 404) {
	       this.activity.dismissAllSelfDialogSafe();
	       this.activity.showToastSafe(this.activity.getString(R.string.toast_gift_deleted), 0);
	     }
	     else {
	       this.gift.setHasGift(false);
	       if (this.size == 1)
	         this.gift.setSize(2);
	       else if (this.size == 0) {
	         this.gift.setSize(3);
	       }
	       gm.notifyGiftChanged(this.gift);
	     }
	   }

	   final GiftManager gm;
	   final String path;
	   final GiftInfo gift;
	   final int size;
	   final int type;
	   final MarketActivity activity;
	 }
