/*
 * Opens the market update dialog for an update and marks it as silently downloaded when a matching
 * paused download exists. It tries the foreground activity first, then the main activity, then the
 * manager's context. An activity that is finishing is skipped.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketUpdateDialog;

public class ShowMarketUpdateTask implements Runnable {
	final AppManager manager;
	final MarketUpdateInfo update;

	public ShowMarketUpdateTask(AppManager manager, MarketUpdateInfo updateInfo) {
	    this.manager = manager;
	    update = updateInfo;
	}

	@Override
	public void run() {
		DownloadInfo downloadInfo = DownloadManager2.getInstance(AppManager.getContext(manager))
				.getDownloadById(update.getAid());
		Intent iMarketUpdate = new Intent(AppManager.getContext(manager), MarketUpdateDialog.class);
		// NEW_TASK lets the last fallback work when the context used is not an activity.
		iMarketUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// All three must hold: state 5, the update's version code, and paused. A download of
		// version 120 against update 121 leaves the flag unset.
		if (downloadInfo != null && downloadInfo.getState() == 5
				&& downloadInfo.getVersionCode() == update.getVersionCode()
				&& downloadInfo.isPaused()) {
			iMarketUpdate.putExtra("EXTRA_SILENT_DOWNLOADED", true);
		}

		// Any exception from starting the dialog is logged and not rethrown.
		try {
			if (MarketActivity.getForegroundActivity() != null
					&& MarketActivity.getForegroundActivity().isFinishing() == false) {
				MarketActivity.getForegroundActivity().startActivity(iMarketUpdate);
			} else {
				if (MainActivity.getInstanceSync() != null
						&& MainActivity.getInstanceSync().isFinishing() == false) {
					MainActivity.getInstanceSync().startActivity(iMarketUpdate);
				} else {
					AppManager.getContext(manager).startActivity(iMarketUpdate);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
