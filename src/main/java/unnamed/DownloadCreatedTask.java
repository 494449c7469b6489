/*
 * Runs on the activity when a download of this page's app is created. It disables the install
 * button and shows the download-and-install label until a later task re-enables the button.
 */
package unnamed;

import com.azyx.R;

class DownloadCreatedTask implements Runnable {
	final CommentPage page;
	DownloadCreatedTask(CommentPage commentpage){
		page = commentpage;
	}
	@Override
	public void run() {
		if (page.getDetailsActivity() != null)
        {
            if (page.installCommentButton != null)
                page.installCommentButton.setEnabled(false);
            if (page.installDownText != null)
                page.installDownText.setText(page.getDetailsActivity().getThemeString(
                        R.string.btn_down_and_install));
        }
	}

}
