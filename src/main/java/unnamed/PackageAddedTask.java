/*
 * Once this page's package is installed, recomputes the install and comment buttons on the
 * activity.
 */
package unnamed;

class PackageAddedTask implements Runnable {
	final CommentPage page;
	PackageAddedTask(CommentPage commentpage){
		page = commentpage;
	}

	@Override
	public void run() {
		if (page.getDetailsActivity() != null)
            page.refreshInstallButtons();
	}
}
