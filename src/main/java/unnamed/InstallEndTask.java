/*
 * Once an install of this page's app ends, recomputes which button is shown and its label.
 */
package unnamed;

class InstallEndTask implements Runnable {
	final CommentPage page;
	InstallEndTask(CommentPage commentpage){
		page = commentpage;
	}

	@Override
	public void run() {
		if (page.getDetailsActivity() != null)
        	page.refreshInstallButtons();
	}

}
