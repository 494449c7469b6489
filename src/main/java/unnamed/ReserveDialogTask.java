/*
 * Builds and shows the dialog that follows a successful reservation, chosen from the entry's
 * download state and install status. The message, button text and action code it picks go to
 * createConfirmDialog, and DialogActionListener later acts on the code.
 */
package unnamed;

import com.priravan.market.model.NewServerInfo;
import com.azyx.R;

class ReserveDialogTask implements Runnable {
	final NewServerAdapter owner;
	final NewServerInfo info;
	
	ReserveDialogTask(NewServerAdapter owner, NewServerInfo info) {
		this.owner = owner;
		this.info = info;
	}
	
	@Override
	public void run() {
		BaseDialog dialog = null;
		String msg = "";
		String postitive = "";
		int action = -1;
		Integer state = DownloadManager2.getInstance(
				owner.getActivity()).getDownloadState(info.getAid());
		// With no download or state 0, action 2 offers a download. An installed app instead gets 3
		// if an update exists, or 1 if not.
		if (state == null || state == 0) {
			msg = owner.getActivity().getThemeString(
					R.string.new_server_dlg_reserve_success_notinstalled);
			postitive = owner.getActivity().getThemeString(R.string.download);
			action = 2;
			if (owner.appManager.isInstalled(info
					.getPackageName())) {
				msg = owner.getActivity().getThemeString(
						R.string.new_server_dlg_reserve_success_installed);
				postitive = owner.getActivity().getThemeString(
						R.string.new_server_dlg_reserve_success_installed_btn);
				if (owner.appManager
						.getUpdateInfo(info.getUniqueKey()) != null) {
					msg = owner
							.getActivity()
							.getThemeString(
									R.string.new_server_dlg_reserve_success_update);
					postitive = owner
							.getActivity()
							.getThemeString(R.string.update);
					action = 3;
				} else {
					action = 1;
				}
			}
		} else if (state == 5) {
			msg = owner.getActivity().getThemeString(
					R.string.new_server_dlg_reserve_success_downloaded);
			postitive = owner.getActivity().getThemeString(
					R.string.install);
			action = 5;
		} else if ((state == 1)
				|| (state == 2)
				|| (state == 3)
				|| (state == 4)
				|| (state == 8)
				|| (state == 9)) {
			// States 1 to 4, 8 and 9 all share the downloading message with action 4.
			msg = owner
					.getActivity()
					.getThemeString(
							R.string.new_server_dlg_reserve_success_downloading);
			postitive = owner.getActivity().getThemeString(
					R.string.sure);
			action = 4;
		}
		// A state that matches no branch keeps action -1 with an empty message and button text.
		postitive = postitive.trim();
		// Actions 1 and 4 pass cancelable as true, which hides the negative button.
		dialog = owner
				.createConfirmDialog(
						owner
								.getActivity()
								.getThemeString(
										R.string.toast_reserve_gift_success),
						msg,
						postitive,
						action,
						info,
						action == 1 || action == 4);
		if (dialog != null) {
			dialog.show();
		}
	}
}
