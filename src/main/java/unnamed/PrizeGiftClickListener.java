package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketPrizeGiftDialog;

public class PrizeGiftClickListener
        implements View.OnClickListener
{
    final MarketPrizeGiftDialog dialog;

    public PrizeGiftClickListener(MarketPrizeGiftDialog paramMarketPrizeGiftDialog)
    {
        this.dialog = paramMarketPrizeGiftDialog;
    }

    public void onClick(View paramView)
    {
        // A click runs the same action that silent mode triggers after loading.
        MarketPrizeGiftDialog.callHandleAction(this.dialog);
    }
}
