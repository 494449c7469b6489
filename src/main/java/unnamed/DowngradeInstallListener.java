/*
 * Install click handler for the downgrade dialog. If root quick install is on, it first pauses the
 * dialog's download by its aid. Then, unless keepOpen is set, it asks the download manager to
 * download the dialog's item. It never finishes the dialog.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.DowngradeInstallDialog;

public class DowngradeInstallListener implements View.OnClickListener {

	final DowngradeInstallDialog dialog;
	final boolean keepOpen;
	final DownloadManager2 callback;
	
	public DowngradeInstallListener(DowngradeInstallDialog installDialog, DownloadManager2 manager, boolean b)
	{
		dialog = installDialog;
		callback = manager;
		keepOpen = b;
    }
	
	@Override
	public void onClick(View view)
	{
		if (AppSettings.getInstance(dialog).isRootQuickInstall())
        {
       		callback.onDownloadPause(DowngradeInstallDialog.getDownloadInfo(dialog).getAid());
        }
		if (!keepOpen) callback.downloadApp(dialog, DowngradeInstallDialog.getDownloadInfo(dialog).getDownloadItem());
	}

}
