/*
 * Handles download progress for this page's app on the activity. Because of the isEnabled check,
 * only the first progress event after the button was enabled disables it and sets the label; later
 * events do nothing.
 */
package unnamed;

import com.azyx.R;

class DownloadProgressTask implements Runnable {

	final CommentPage page;
	DownloadProgressTask(CommentPage commentpage){
		page = commentpage;
	}
	@Override
	public void run() {
		if (page.getDetailsActivity() != null && page.installCommentButton != null
                && page.installCommentButton.isEnabled())
        {
            page.installCommentButton.setEnabled(false);
            if (page.installDownText != null)
                page.installDownText.setText(page.getDetailsActivity().getThemeString(R.string.btn_down_and_install));
        }
	}

}
