/*
 * Click listener that finishes the give-up-write dialog it was built with, on any click of the
 * view it is attached to.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketGiveUpWriteDialog;

public class CloseClickListener2
  implements View.OnClickListener
{
  final MarketGiveUpWriteDialog dialog;

  public CloseClickListener2(MarketGiveUpWriteDialog giveUpDialog)
  {
    this.dialog = giveUpDialog;
  }

  public void onClick(View view)
  {
    this.dialog.finish();
  }
}
