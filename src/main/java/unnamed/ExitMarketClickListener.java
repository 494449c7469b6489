/*
 * Click listener on the force-update dialog: it records event 4 under MARKET_UPDATE_FORCE, then
 * asks the dialog to exit the market.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketForceUpdateDialog;

public class ExitMarketClickListener
        implements View.OnClickListener
{
    final MarketForceUpdateDialog dialog;

    public ExitMarketClickListener(MarketForceUpdateDialog forceUpdateDialog)
    {
        this.dialog = forceUpdateDialog;
    }

    public void onClick(View view)
    {
        BehaviorAnalyzer.getInstance(this.dialog).recordEvent("MARKET_UPDATE_FORCE", 4);
        this.dialog.exitMarket(true);
    }
}
