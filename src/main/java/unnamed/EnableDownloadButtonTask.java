/*
 * Runnable posted when an install ends, successful or not; it re-enables the delete-all view if it
 * exists and otherwise does nothing.
 */
package unnamed;

import com.priravan.market.ui.DownloadActivity;

class EnableDownloadButtonTask implements Runnable {
    final DownloadTabPage page;

    EnableDownloadButtonTask(DownloadTabPage downloadtabpage) {
        page = downloadtabpage;
    }

    @Override
    public void run() {
        if (DownloadActivity.getCountTextView(page.activity) != null)
            DownloadActivity.getCountTextView(page.activity).setEnabled(true);
    }
}
