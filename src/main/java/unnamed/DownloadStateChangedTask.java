/*
 * Posted when downloads reach state 5. If the batch includes this page's app, it enables the
 * install button and relabels it install-and-comment, matching what refreshInstallButtons does for
 * the same state.
 */
package unnamed;

import com.azyx.R;

class DownloadStateChangedTask implements Runnable {
	final CommentPage page;
	final long[] aid;
	DownloadStateChangedTask(CommentPage commentpage, long[] aid){
		page = commentpage;
		this.aid = aid;
	}
	@Override
	public void run() {
		if (page.getDetailsActivity() == null)
            return;
        // Both button views must exist for a match to count, and the loop ends at the first
        // matching id.
        for (int i = 0; i < aid.length; i++)
            if (aid[i] == page.getInfo().getAid() && page.installCommentButton != null
                    && page.installDownText != null)
            {
                if (page.installCommentButton != null)
                    page.installCommentButton.setEnabled(true);
                if (page.installDownText != null)
                    page.installDownText.setText(page.getDetailsActivity().getThemeString(R.string.btn_install_and_comment));
                break;
            }
	}

}
