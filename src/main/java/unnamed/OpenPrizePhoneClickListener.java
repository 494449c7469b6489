package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.ui.MarketGiveUpWriteDialog;
import com.priravan.market.ui.MarketPrizePhoneDialog;

public class OpenPrizePhoneClickListener
  implements View.OnClickListener
{
  final MarketGiveUpWriteDialog dialog;

  public OpenPrizePhoneClickListener(MarketGiveUpWriteDialog paramMarketGiveUpWriteDialog)
  {
    this.dialog = paramMarketGiveUpWriteDialog;
  }

  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.dialog, MarketPrizePhoneDialog.class);
    // Passes EXTRA_FROM on to the phone dialog, defaulting to 1.
    localIntent.putExtra("EXTRA_FROM", this.dialog.getIntent().getIntExtra("EXTRA_FROM", 1));
    // 268435456 is FLAG_ACTIVITY_NEW_TASK. This dialog finishes right after starting the next one.
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.dialog.startActivity(localIntent);
    this.dialog.finish();
  }
}
