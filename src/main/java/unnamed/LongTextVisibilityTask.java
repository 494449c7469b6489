/*
 * Shows expandIcon only when descriptionView has more than five lines and hides it otherwise;
 * getLineCount reports 0 before layout, so this must run after the text is laid out.
 */
package unnamed;

import android.view.View;

class LongTextVisibilityTask implements Runnable {
    final AppDetailIntroPage page;

    LongTextVisibilityTask(AppDetailIntroPage page) {
        this.page = page;
    }

    public void run() {
        if (page.descriptionView.getLineCount() <= 5) {
            page.expandIcon.setVisibility(View.GONE);
        } else {
            page.expandIcon.setVisibility(View.VISIBLE);
        }
    }
}
