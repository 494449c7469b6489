/*
 * Cancel click handler for the downgrade install dialog. If root quick install is enabled, it
 * first pauses the dialog's download by its aid, then finishes the dialog in every case.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.DowngradeInstallDialog;

public class DowngradeCancelListener implements View.OnClickListener {

	final DowngradeInstallDialog dialog;
	final DownloadManager2 callback;
	
	public DowngradeCancelListener(DowngradeInstallDialog installDialog, DownloadManager2 manager)
	{
		dialog = installDialog;
		callback = manager;
    }
	
	@Override
	public void onClick(View view)
	{
		if (AppSettings.getInstance(dialog).isRootQuickInstall())
        {
        	callback.onDownloadPause(DowngradeInstallDialog.getDownloadInfo(dialog).getAid());
        }
		dialog.finish();
	}

}
