/*
 * Posted when the manager mark turns off, so the transfer mark and icon layout are redone.
 */
package unnamed;

class MarkRefreshRunnable implements Runnable {
	
	final ManageGroup manageGroup;

	MarkRefreshRunnable(ManageGroup manageGroup) {
		this.manageGroup = manageGroup;
	}

	public void run() {
		this.manageGroup.updateTransferDot();
	}

}
