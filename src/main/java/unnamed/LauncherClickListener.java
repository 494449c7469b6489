/*
 * Handles the launch button of the gift dialog. It logs a sourceType event and starts the gift's
 * tip through the activity, with its start time as the second argument. It then hands the current
 * navigation path to a StatReportTask on TaskExecutor.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.GiftInfo;

class LauncherClickListener implements DialogInterface.OnClickListener {

	final GiftInfo gift;

	final GiftListAdapter2 owner;

	LauncherClickListener(GiftListAdapter2 owner, GiftInfo gift) {
		this.owner = owner;
		this.gift = gift;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.sourceType == 0) {
			NavigationPath.logEvent(24182785);
		} else if (owner.sourceType == 1) {
			NavigationPath.logEvent(24248321);
		}
		owner.getActivity().startActivityForBackupLauncher(gift.getTip(),
				gift.getStartTime());

		final String trackingId = NavigationPath.getPath();
		TaskExecutor.execute(new StatReportTask(this, trackingId));
	}

}
