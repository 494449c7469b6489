/*
 * Completion callback for a market update check. When AppManager has update info, it stores the
 * info on the dialog and posts UpdateInfoShowTask to bind it. When there is none, it closes the
 * dialog, logs a warning and shows the no-update toast. The optional loading dialog is closed in
 * both cases.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketUpdateDialog;
import com.azyx.R;

public class MarketUpdateCallback implements Callback {

	final MarketUpdateDialog dialog;
	final AppManager manager;
	final LoadingDialog progressDialog;

	public MarketUpdateCallback(final MarketUpdateDialog dialog,
			final AppManager manager,
			final LoadingDialog progressDialog) {
		this.dialog = dialog;
		this.manager = manager;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onComplete() {
		MarketUpdateInfo updateInfo = manager.getMarketUpdate();
		if (updateInfo != null) {
            // The info is stored on the dialog before the bind is posted, so the dialog already
            // holds it when UpdateInfoShowTask runs.
            MarketUpdateDialog.setUpdateInfo(dialog, updateInfo);
			dialog.post(new UpdateInfoShowTask(this, updateInfo));
		} else { //无更新
			dialog.finish();
			Logger.warn("Did not find the market update data!");
			dialog.showToastSafe(R.string.btn_no_update, Toast.LENGTH_LONG);
		}
		
		// Runs after either branch; a null progressDialog is allowed and simply skipped.
		if(progressDialog != null)
			progressDialog.close();
	}

}
