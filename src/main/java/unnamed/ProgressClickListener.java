/*
 * Looks up the download state of the page's app by its aid at each tap, then calls the page's
 * pause or start.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A tap on the detail page's download progress pauses a running or waiting download and resumes
 * a paused one.
 */
class ProgressClickListener implements View.OnClickListener {
	final AppDetailIntroPage page;

	ProgressClickListener(AppDetailIntroPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		Integer state = DownloadManager2.getInstance(page.getDetailsActivity())
				.getDownloadState(page.getInfo().getAid());
		// With no state known for the aid, the tap does nothing. States other than 1, 2 and 3 are
		// ignored as well.
		if (state == null) {
			return;
		}
		// 1 and 2 are downloading and waiting, 3 is paused, as the page's buttons show them.
		if (state.intValue() == 1 || state.intValue() == 2) {
			page.pauseDownload();
		} else if (state.intValue() == 3) {
			page.startDownload();
		}
	}
}
