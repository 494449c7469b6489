/*
 * Runnable posted when the gift app's info cannot be found: it shows an error toast and resets the
 * positive button text.
 */
package unnamed;

import com.azyx.R;

class PrizeGiftErrorTask implements Runnable
{
    final PrizeGiftInfoCallback callback;

    PrizeGiftErrorTask(PrizeGiftInfoCallback prizeGiftInfoCallback)
    {
        this.callback = prizeGiftInfoCallback;
    }

    public void run()
    {
        this.callback.dialog.showToastSafe(this.callback.dialog.getThemeString(R.string.prize_get_softinfo_error), 0);
        this.callback.dialog.getDialogView().setPositiveText(this.callback.dialog.getThemeString(R.string.dlg_download_game, ""));
    }
}
