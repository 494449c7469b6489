/*
 * Refreshes the manage tab's invite score label; ManageGroup.onError posts it.
 */
package unnamed;

class InformingCountRunnable implements Runnable {
	
	final ManageGroup manageGroup;

	InformingCountRunnable(ManageGroup manageGroup) {
		this.manageGroup = manageGroup;
	}

	@Override
    public void run() {
        manageGroup.updateInviteScore();
    }
}
