/*
 * Retries a gift claim when its Timer fires. It lowers the gift's rank by one, then calls
 * GiftManager.obtainGift again, always as a non-game gift, with the original type, path and
 * activity.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

import java.util.TimerTask;

 class GiftRetryTask extends TimerTask {
	     GiftRetryTask(GiftManager gm, GiftInfo gift, int type, String path, MarketActivity a) {
	     this.gm = gm;
	     this.gift = gift;
	     this.type = type;
	     this.path = path;
	     this.activity = a;
	   }

	   public void run() {
	     this.gift.setRank(this.gift.getRank() - 1);
	     gm.obtainGift(this.type, this.gift, false, this.path, this.activity);
	   }

	   final GiftManager gm;
	   final GiftInfo gift;
	   final int type;
	   final String path;
	   final MarketActivity activity;
	 }
