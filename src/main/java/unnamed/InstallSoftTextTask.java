/*
 * Runnable that sets the prize-gift dialog's positive button text to the install-soft string
 * resource.
 */
package unnamed;

import com.priravan.market.ui.MarketPrizeGiftDialog;
import com.azyx.R;

public class InstallSoftTextTask implements Runnable
{
    final MarketPrizeGiftDialog dialog;

    public InstallSoftTextTask(MarketPrizeGiftDialog dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        this.dialog.getDialogView().setPositiveText(R.string.dlg_install_soft);
    }
}
