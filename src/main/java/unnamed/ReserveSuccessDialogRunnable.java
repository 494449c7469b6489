/*
 * Builds the reserve-success dialog with state 6 and isGameGift true, so the negative button is
 * hidden and its click listener takes no action.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;
import com.azyx.R;

 class ReserveSuccessDialogRunnable implements Runnable {
	     ReserveSuccessDialogRunnable(GiftManager gm, MarketActivity ma, GiftInfo gift) {
	     this.gm = gm;
	     this.activity = ma;
	     this.gift = gift;
	   }

	   public void run() {
	     gm.buildGiftDialog(this.activity.getString(R.string.toast_reserve_gift_success), 
	    		 this.activity.getString(R.string.gift_reserve_dlg_installed), 
	    		 this.activity.getString(R.string.ok), 6, this.gift, true, this.activity).show();
	   }

	   final GiftManager gm;
	   final MarketActivity activity;
	   final GiftInfo gift;
}
