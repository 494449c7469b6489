/*
 * Click listener for the update button on the force-update dialog: it records event 5 under
 * MARKET_UPDATE_FORCE and hands the update info to DownloadManager2.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketForceUpdateDialog;

public class UpdateClickListener
        implements View.OnClickListener
{
    final MarketForceUpdateDialog dialog;
    final MarketUpdateInfo info;

    public UpdateClickListener(MarketForceUpdateDialog forceUpdate, MarketUpdateInfo updateInfo)
    {
        this.dialog = forceUpdate;
        this.info = updateInfo;
    }

    public void onClick(View view)
    {
        BehaviorAnalyzer.getInstance(this.dialog).recordEvent("MARKET_UPDATE_FORCE", 5);
        // Uses the info captured when the listener was built, not the dialog's current update
        // info.
        DownloadManager2.getInstance(this.dialog).updateDownloadForUpdate(this.info);
    }
}
