/*
 * Hides the transfer bubble with INVISIBLE, which keeps its layout space.
 */
package unnamed;

import android.view.View;

class HideTransferDotRunnable implements Runnable {
	
	final ManageGroup manageGroup;

	HideTransferDotRunnable(ManageGroup manageGroup) {
		this.manageGroup = manageGroup;
	}

	public void run() {
		this.manageGroup.transferBubbleView.setVisibility(View.INVISIBLE);
	}

}
