package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketGiveUpWriteDialog;

public class CloseClickListener2
  implements View.OnClickListener
{
  final MarketGiveUpWriteDialog dialog;

  public CloseClickListener2(MarketGiveUpWriteDialog paramMarketGiveUpWriteDialog)
  {
    this.dialog = paramMarketGiveUpWriteDialog;
  }

  public void onClick(View paramView)
  {
    // Closes the give-up dialog by finishing it, with no other action.
    this.dialog.finish();
  }
}
