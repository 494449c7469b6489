/*
 * Posted when this page's package is removed; recomputes which install or comment button is shown.
 */
package unnamed;

class RefreshButtonsTask implements Runnable {
	final CommentPage page;
	RefreshButtonsTask(CommentPage comments){
		page = comments;
	}
	@Override
	public void run() {
		if (page.getDetailsActivity() != null) {
			page.refreshInstallButtons();
		}
	}

}
