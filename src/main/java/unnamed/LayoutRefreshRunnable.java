/*
 * Runs 200 ms after the first page load: it reschedules the swipe layout and then requests layout
 * on one ancestor.
 */
package unnamed;

import android.view.ViewParent;

class LayoutRefreshRunnable implements Runnable {
    final TabPagerAdapter2 page;

    LayoutRefreshRunnable(TabPagerAdapter2 page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.swipeLayout != null) {
            page.swipeLayout.scheduleRelayout();
            // Make sure initial layout ok.
            ViewParent vp = page.swipeLayout.getParent();
            // Walks up past ancestors that already have a layout pending, and requests layout on
            // the first one that does not.
            while (vp != null) {
                if (!vp.isLayoutRequested()) {
                    vp.requestLayout();
                    break;
                }
                vp = vp.getParent();
            }
        }
    }
}
