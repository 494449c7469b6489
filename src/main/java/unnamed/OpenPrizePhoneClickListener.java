/*
 * Click listener on the give-up-write dialog: it opens the prize-phone dialog as a new activity,
 * then closes itself.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.ui.MarketGiveUpWriteDialog;
import com.priravan.market.ui.MarketPrizePhoneDialog;

public class OpenPrizePhoneClickListener
  implements View.OnClickListener
{
  final MarketGiveUpWriteDialog dialog;

  public OpenPrizePhoneClickListener(MarketGiveUpWriteDialog giveUpWriteDialog)
  {
    this.dialog = giveUpWriteDialog;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.dialog, MarketPrizePhoneDialog.class);
    // The caller's EXTRA_FROM is passed on, or 1 if the starting intent did not carry it.
    intent.putExtra("EXTRA_FROM", this.dialog.getIntent().getIntExtra("EXTRA_FROM", 1));
    // This dialog finishes right after starting the next one.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.dialog.startActivity(intent);
    this.dialog.finish();
  }
}
