package unnamed;

import com.priravan.market.ui.MarketPrizeGiftDialog;

public class RetryPrizeGiftTask
  implements Runnable
{
  final MarketPrizeGiftDialog dialog;

  public RetryPrizeGiftTask(MarketPrizeGiftDialog dialog)
  {
    this.dialog = dialog;
  }

  public void run()
  {
    // Recomputes the gift button text; same body as ResumePrizeGiftTask.
    MarketPrizeGiftDialog.callUpdateButtonText(this.dialog);
  }
}
