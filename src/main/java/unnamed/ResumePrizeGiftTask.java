/*
 * Runnable that refreshes the prize-gift dialog's button text through callUpdateButtonText when it
 * runs.
 */
package unnamed;

import com.priravan.market.ui.MarketPrizeGiftDialog;

public class ResumePrizeGiftTask
implements Runnable
{
  final MarketPrizeGiftDialog dialog;

  public ResumePrizeGiftTask(MarketPrizeGiftDialog dialog)
  {
    this.dialog = dialog;
  }

  public void run()
  {
    MarketPrizeGiftDialog.callUpdateButtonText(this.dialog);
  }
}
