/*
 * Runnable posted when the update download is deleted: it puts the dialog's progress view back
 * into the downloading layout, then starts the update download again.
 */
package unnamed;

import com.priravan.market.ui.MarketForceUpdateDialog;

class DownloadDeletedTask2
        implements Runnable
{
    final DownloadProgressView owner;

    DownloadDeletedTask2(DownloadProgressView owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        MarketForceUpdateDialog.getUpdateHelper(this.owner.dialog).showDownloading();
        MarketForceUpdateDialog.getUpdateHelper(this.owner.dialog).startDownload();
    }
}
