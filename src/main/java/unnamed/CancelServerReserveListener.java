/*
 * Ties one server item to its adapter, so the confirm button acts on that item. It does not check
 * which button was pressed, and it does not dismiss the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.NewServerInfo;

/**
 * Confirms the cancel-reminder dialog of the new-server list: shows the cancel progress and sends
 * the reserve request with 0.
 */
class CancelServerReserveListener implements DialogInterface.OnClickListener {
	final NewServerAdapter owner;
	final NewServerInfo info;

	CancelServerReserveListener(NewServerAdapter owner, NewServerInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showProgressDialog(1);
		owner.sendReserveRequest(info, 0);
	}
}
