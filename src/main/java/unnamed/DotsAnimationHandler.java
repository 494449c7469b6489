/*
 * Handler that animates dots in the prize-gift dialog's positive button text. Each message 1
 * writes one to three dots, padded to three characters. It then sends another message 1 after 300
 * ms while the dialog is still redeeming.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.priravan.market.ui.MarketPrizeGiftDialog;
import com.azyx.R;

public class DotsAnimationHandler extends Handler
{
    /**
     * Starts at 2, so the first tick shows three dots.
     */
    private int dotCount = 2;
    final MarketPrizeGiftDialog dialog;

    public DotsAnimationHandler(MarketPrizeGiftDialog dialog)
    {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            StringBuilder builder = new StringBuilder();
            // The count cycles 3, then reset to 0 and increment to 1, then 2, then 3. For a count
            // of 1 the text is a dot and two spaces.
            if (this.dotCount >= 3)
                this.dotCount = 0;
            this.dotCount++;
            for (int i = 0; i < this.dotCount; i++)
                builder.append(".");
            for (int k = this.dotCount; k < 3; k++)
                builder.append(" ");
            Logger.log("builder.toString().length():" + builder.toString().length());
            this.dialog.getDialogView().setPositiveText(this.dialog.getThemeString(R.string.dlg_download_game, new Object[] { builder.toString() }));
            // When redeeming has stopped, the count resets to 0, so the next run starts at one
            // dot.
            if (MarketPrizeGiftDialog.isRedeeming(this.dialog))
                MarketPrizeGiftDialog.getDotsHandler(this.dialog).sendEmptyMessageDelayed(1, 300L);
            else
                this.dotCount = 0;
        }
    }
}
