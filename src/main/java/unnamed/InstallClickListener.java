/*
 * Handles the install button of the gift dialog, using the download state captured when the dialog
 * was built. State 5 calls updateDownloadAndNotify for the gift's start time with two false flags.
 * A null state or 0 logs a sourceType event and opens the app detail screen. That screen gets an
 * AppInfo built from the gift's tip and description, with auto-download 1 and data type 5. Any
 * other state does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.AppDetailsActivity;

class InstallClickListener implements DialogInterface.OnClickListener {

	final Integer installState;

	final GiftInfo gift;

	final GiftListAdapter2 owner;
	
	InstallClickListener(GiftListAdapter2 owner, Integer installState,
			GiftInfo gift) {
		this.owner = owner;
		this.installState = installState;
		this.gift = gift;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (installState != null
				&& installState.intValue() == 5) {
			DownloadManager2.getInstance(owner.getActivity())
					.updateDownloadAndNotify(gift.getStartTime(), false, false);
		} else if (installState == null
				|| installState.intValue() == 0) {
			if (owner.sourceType == 0) {
				NavigationPath.logEvent(24182786);
			} else if (owner.sourceType == 1) {
				NavigationPath.logEvent(24248322);
			}
			Intent intent = new Intent(owner.getActivity(),
					AppDetailsActivity.class);
			AppInfo appInfo = new AppInfo();
			appInfo.setPackageName(gift.getTip());
			appInfo.setAppName(gift.getDescription());
			intent.putExtra("EXTRA_DATA", appInfo);
			intent.putExtra("EXTRA_AUTODOWN", 1);
			intent.putExtra("EXTRA_DATA_TYPE", 5);
			// A failure to start the screen is logged instead of thrown.
			try {
				owner.getActivity().startActivity(intent);
			} catch (Exception e) {
				Logger.error(e);
			}
		}

	}

}
