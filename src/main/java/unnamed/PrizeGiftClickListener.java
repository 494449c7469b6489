/*
 * Click listener that passes any click to the prize-gift dialog's action handling through
 * callHandleAction.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketPrizeGiftDialog;

public class PrizeGiftClickListener
        implements View.OnClickListener
{
    final MarketPrizeGiftDialog dialog;

    public PrizeGiftClickListener(MarketPrizeGiftDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        MarketPrizeGiftDialog.callHandleAction(this.dialog);
    }
}
