/*
 * Shows historyExpandIcon only when historyText has more than three lines and hides it otherwise;
 * like the description check, it needs text that has already been laid out.
 */
package unnamed;

import android.view.View;

class ShortTextVisibilityTask implements Runnable {
    final AppDetailIntroPage page;

    ShortTextVisibilityTask(AppDetailIntroPage page) {
        this.page = page;
    }

    public void run() {
        if (page.historyText.getLineCount() <= 3) {
            page.historyExpandIcon.setVisibility(View.GONE);
        } else {
            page.historyExpandIcon.setVisibility(View.VISIBLE);
        }
    }
}
