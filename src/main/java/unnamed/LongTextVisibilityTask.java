package unnamed;

import android.view.View;

class LongTextVisibilityTask implements Runnable {
    final AppDetailIntroPage page;

    LongTextVisibilityTask(AppDetailIntroPage page) {
        this.page = page;
    }

    public void run() {
        // The more control appears only above five lines; getLineCount is 0 before the text is
        // laid out.
        if (page.longText.getLineCount() <= 5) {
            page.longTextMore.setVisibility(View.GONE);
        } else {
            page.longTextMore.setVisibility(View.VISIBLE);
        }
    }
}
