/*
 * Re-enables the install button and restores the download-and-install label when a batch of
 * deleted downloads includes this page's app.
 */
package unnamed;

import com.azyx.R;

class DownloadDeletedTask implements Runnable {

	final CommentPage page;
	final long[] aid;
	DownloadDeletedTask(CommentPage commentpage, long[] aid){
		page = commentpage;
		this.aid = aid;
	}
	@Override
	public void run() {
		if (page.getDetailsActivity() == null)
            return;
        // Stops at the first matching id; ids of other apps are ignored.
        for (int i = 0; i < aid.length; i++)
            if (aid[i] == page.getInfo().getAid())
            {
                if (page.installCommentButton != null)
                    page.installCommentButton.setEnabled(true);
                if (page.installDownText != null)
                    page.installDownText.setText(page.getDetailsActivity().getThemeString(R.string.btn_down_and_install));
                break;
            }
	}

}
