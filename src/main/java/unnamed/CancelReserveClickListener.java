/*
 * Cancels a reservation from a dialog click: it shows the cancel progress dialog (type 1), then
 * asks the adapter to send reserve state 0.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.NewServerInfo;

class CancelReserveClickListener implements DialogInterface.OnClickListener {
	final NewServerAdapter owner;
	final NewServerInfo info;
	
	CancelReserveClickListener(NewServerAdapter owner, NewServerInfo info) {
		this.owner = owner;
		this.info = info;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showProgressDialog(1);
		owner.sendReserveRequest(info, 0);
	}
}
