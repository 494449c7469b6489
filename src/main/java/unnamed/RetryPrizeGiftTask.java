/*
 * Runnable that refreshes the prize-gift dialog's button text through callUpdateButtonText when it
 * runs.
 */
package unnamed;

import com.priravan.market.ui.MarketPrizeGiftDialog;

public class RetryPrizeGiftTask
  implements Runnable
{
  final MarketPrizeGiftDialog dialog;

  public RetryPrizeGiftTask(MarketPrizeGiftDialog giftDialog)
  {
    this.dialog = giftDialog;
  }

  public void run()
  {
    MarketPrizeGiftDialog.callUpdateButtonText(this.dialog);
  }
}
