/*
 * Callback that runs when the prize-gift info request completes. It stops redeeming, which ends
 * the dots animation, and cancels the delayed check. It then looks up the gift package's AppInfo
 * in the shared extra data that PrizeGiftRequestTask filled, and posts either the show task or the
 * error task to the dialog.
 */
package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketPrizeGiftDialog;

public class PrizeGiftInfoCallback
implements Callback
{
  final boolean silent;
  final MarketPrizeGiftDialog dialog;

  public PrizeGiftInfoCallback(MarketPrizeGiftDialog giftDialog, boolean silentMode)
  {
    this.dialog = giftDialog;
    this.silent = silentMode;
  }

  public void onComplete()
  {
      // Cleared before anything else, so DotsAnimationHandler stops resending its message.
      MarketPrizeGiftDialog.setRedeeming(this.dialog, false);
    MarketPrizeGiftDialog.callCancelDelayedCheck(this.dialog);
    // Looked up by the gift's package name, the same key PrizeGiftRequestTask requested.
    AppInfo appInfo = (AppInfo)TaskPointManager.getInstance().getExtraData().get(MarketPrizeGiftDialog.getGift(this.dialog).getSoftPkgName());
    if (appInfo != null)
    {
      MarketPrizeGiftDialog.setAppInfo(this.dialog, appInfo);
      // The info is stored on the dialog before ShowPrizeGiftTask runs and reads it.
      this.dialog.post(new ShowPrizeGiftTask(this));
    }
    else
    {
      Logger.logError("Did not find the market update data!");
      this.dialog.post(new PrizeGiftErrorTask(this));
    }
  }
}
