/*
 * Re-applies the local app manage label and extra row; ManageGroup.onRefresh posts it.
 */
package unnamed;

class LocalManageRefreshRunnable implements Runnable {
	
	final ManageGroup manageGroup;
	
    LocalManageRefreshRunnable(ManageGroup manageGroup) {
		this.manageGroup = manageGroup;
	}

	@Override
    public void run() {
        manageGroup.updateLocalAppManage();

    }
}
