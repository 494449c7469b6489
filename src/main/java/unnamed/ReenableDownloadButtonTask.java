/*
 * Runnable posted when an install is cancelled; it re-enables the page's delete-all view if that
 * view exists and otherwise does nothing.
 */
package unnamed;

import com.priravan.market.ui.DownloadActivity;

class ReenableDownloadButtonTask implements Runnable {
    final DownloadTabPage page;

    ReenableDownloadButtonTask(DownloadTabPage downloadtabpage) {
        page = downloadtabpage;
    }

    @Override
    public void run() {
        if (DownloadActivity.getCountTextView(page.activity) != null)
            DownloadActivity.getCountTextView(page.activity).setEnabled(true);
    }
}
