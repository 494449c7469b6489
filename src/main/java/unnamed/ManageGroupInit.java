package unnamed;

/**
 * Page-load job that loads trash info through DatabaseManager with the tab's context.
 */
class ManageGroupInit implements Runnable {
	
	final ManageGroup manageGroup;

	ManageGroupInit(final ManageGroup manageGroup) {
		this.manageGroup = manageGroup;
	}

	public void run() {
		DatabaseManager.getInstance(this.manageGroup.getContext()).loadTrashInfos();
	}
}
