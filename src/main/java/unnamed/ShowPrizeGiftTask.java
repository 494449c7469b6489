/*
 * Runnable posted after gift info arrives: it refreshes the button text and, in silent mode, goes
 * straight on to the gift action.
 */
package unnamed;

import com.priravan.market.ui.MarketPrizeGiftDialog;

class ShowPrizeGiftTask
  implements Runnable
{
  final PrizeGiftInfoCallback callback;

  ShowPrizeGiftTask(PrizeGiftInfoCallback callback)
  {
    this.callback = callback;
  }

  public void run()
  {
    MarketPrizeGiftDialog.callUpdateButtonText(this.callback.dialog);
    // Silent mode skips the user's click and calls the same handler that PrizeGiftClickListener
    // uses.
    if (this.callback.silent)
      MarketPrizeGiftDialog.callHandleAction(this.callback.dialog);
  }
}
