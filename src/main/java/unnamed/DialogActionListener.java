/*
 * Click handler for the dialog built by createConfirmDialog. It carries the action code chosen by
 * ReserveDialogTask and the entry that code applies to.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.NewServerInfo;
import com.priravan.market.ui.AppDetailsActivity;

class DialogActionListener implements DialogInterface.OnClickListener {
	final NewServerAdapter owner;
	final int action;
	final NewServerInfo info;
	
	DialogActionListener(NewServerAdapter owner, int action, NewServerInfo info) {
		this.owner = owner;
		this.action = action;
		this.info = info;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Actions 2 and 3 open the details screen and 5 asks the download manager to update the
		// download. Any other code, such as 1, 4 or -1, does nothing.
		switch (action) {
		case 3:
		case 2:
			Intent intent = new Intent(owner.getActivity(), AppDetailsActivity.class);
			AppInfo appInfo = new AppInfo();
			appInfo.setPackageName(info.getPackageName());// pkg
			appInfo.setAppName(info.getAppName());
			// Only the package and app name are set on the fresh AppInfo, and data type 5 is sent
			// with it.
			intent.putExtra("EXTRA_DATA", appInfo);
			intent.putExtra("EXTRA_DATA_TYPE", 5);
			try {
				owner.getActivity().startActivity(intent);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		case 5:
			DownloadManager2.getInstance(owner.getActivity())
					.updateDownloadAndNotify(info.getAid(),
							false, false);
			break;
		}
	}
}
