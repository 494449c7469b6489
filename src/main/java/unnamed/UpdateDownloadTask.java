package unnamed;

import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketUpdateDialog;

/**
 * Runnable that marks the update info for background download, sets its analysis path to "131076",
 * and passes it to DownloadCache.checkAndDownload with true.
 */
public class UpdateDownloadTask implements Runnable {

	final MarketUpdateDialog dialog;
	final MarketUpdateInfo info;

	public UpdateDownloadTask(final MarketUpdateDialog dialog,
			final MarketUpdateInfo info) {
		this.dialog = dialog;
		this.info = info;
	}

	@Override
	public void run() {
		info.setBackgroundDownload(true);
		info.setAnalysisPath("131076");
		DownloadCache.getInstance(dialog).checkAndDownload(info, true);
	}

}
