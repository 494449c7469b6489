package unnamed;

import android.view.View;

class ShortTextVisibilityTask implements Runnable {
    final AppDetailIntroPage page;

    ShortTextVisibilityTask(AppDetailIntroPage page) {
        this.page = page;
    }

    public void run() {
        // The threshold here is three lines, not five; exactly three lines still hides the
        // control.
        if (page.shortText.getLineCount() <= 3) {
            page.shortTextMore.setVisibility(View.GONE);
        } else {
            page.shortTextMore.setVisibility(View.VISIBLE);
        }
    }
}
