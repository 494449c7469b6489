/*
 * Shows the not-included-or-removed toast and then finishes the details activity; nothing happens
 * once the activity is gone.
 */
package unnamed;

import com.azyx.R;

class ToastFinishTask implements Runnable {
    final AppDetailIntroPage page;

	ToastFinishTask(AppDetailIntroPage page) {
		this.page = page;
	}

	public void run() {
        if (page.getDetailsActivity() != null) {
            page.getDetailsActivity().showToastSafe(R.string.toast_software_not_included_or_removed, 0);
            page.getDetailsActivity().finish();
        }
	}
}
