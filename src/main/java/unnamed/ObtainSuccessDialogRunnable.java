/*
 * Builds the obtain-success dialog with state 6 and isGameGift false, so a click launches the
 * gift's app and queues a launch report.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;
import com.azyx.R;

 class ObtainSuccessDialogRunnable implements Runnable {
	     ObtainSuccessDialogRunnable(GiftManager gm, MarketActivity ma, GiftInfo gift) {
	     this.gm = gm;
	     this.activity = ma;
	     this.gift = gift;
	   }

	   public void run() {
	     gm.buildGiftDialog(this.activity.getString(R.string.gift_obtain_dlg_title_success),
	     		this.activity.getString(R.string.gift_dlg_installed), 
	     		this.activity.getString(R.string.gift_use_dlg_btn_launcher), 6, this.gift, false, this.activity).show();
	   }

	   final GiftManager gm;
	   final MarketActivity activity;
	   final GiftInfo gift;
	 }
