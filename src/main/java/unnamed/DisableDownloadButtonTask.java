/*
 * Runnable posted when an install starts; it disables the page's delete-all view if that view
 * exists and otherwise does nothing.
 */
package unnamed;

import com.priravan.market.ui.DownloadActivity;

class DisableDownloadButtonTask implements Runnable {
    final DownloadTabPage page;

    DisableDownloadButtonTask(DownloadTabPage downloadtabpage) {
        page = downloadtabpage;
    }

    @Override
    public void run() {
        if (DownloadActivity.getCountTextView(page.activity) != null)
            DownloadActivity.getCountTextView(page.activity).setEnabled(false);
    }
}
