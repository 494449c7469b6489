/*
 * Runnable that collects the aid of each update in the list as a Long and passes those ids to
 * DownloadManager2.checkInstalledSignatures with the dialog and true. Every list element must be
 * an AppUpdateInfo, or the cast fails.
 */
package unnamed;

import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.ui.MarketRootTipDialog;

import java.util.ArrayList;
import java.util.List;

public class BatchUpdateTask implements Runnable {

	final MarketRootTipDialog dialog;
	final List updates;

	public BatchUpdateTask(final MarketRootTipDialog dialog,
			final List updateList) {
		this.dialog = dialog;
		updates = updateList;
	}

	@Override
	public void run() {
		ArrayList ids = new ArrayList();
		for (int i = 0; i < updates.size(); i++)
			ids.add(Long.valueOf(((AppUpdateInfo) updates
					.get(i)).getAid()));

		DownloadManager2.getInstance(dialog)
				.checkInstalledSignatures(dialog, ids, true);

	}

}
