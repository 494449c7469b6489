/*
 * Toggles the download of the page's app by its aid: state 3 calls startDownload, state 1 calls
 * pauseDownload, and a null or any other state does nothing.
 */
package unnamed;

import android.view.View;

class DownloadStateClickListener implements View.OnClickListener {
	final AppDetailIntroPage page;

    DownloadStateClickListener(AppDetailIntroPage page) {
		this.page = page;
	}

	public void onClick(View view) {
        long downId = page.getInfo().getAid();
        Integer state = DownloadManager2.getInstance(page.getDetailsActivity()).getDownloadState(downId);
        if (state != null) {
            if (state.intValue() == 3) {
                page.startDownload();
            } else if (state.intValue() == 1) {
                page.pauseDownload();
            }
        }

	}
};
