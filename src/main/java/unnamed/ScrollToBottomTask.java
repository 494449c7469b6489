/*
 * Deferred task, posted when a prize row expands. If the row's bottom edge would run past the
 * list's footer, it repositions the row so its bottom edge sits just above the footer.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

class ScrollToBottomTask implements Runnable {
    
    final PrizeItemView owner;
    
    final AbsListView listView;

    ScrollToBottomTask(PrizeItemView owner, AbsListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public void run() {
        View v = owner.getItemView();
        Logger.log("v.getHeight()" + v.getHeight() + " bottomLayout.getMeasuredHeight():" + owner.descriptionContainer.getMeasuredHeight()
                + " v.getTop():" + v.getTop());
        PinnedHeaderListView lv = (PinnedHeaderListView)listView;
        int gap = lv.getHeight() - lv.getFooterHeight();
        int myHeight = v.getHeight();
        int pos = owner.getIndex();
        int top = v.getTop() + myHeight;
        // Example: list 800, footer 100, so gap is 700; row top 600 and height 250 give a bottom
        // of 850 > 700, so the row is placed 450 from the top. Header views are added because list
        // positions count them.
        if (top > gap) {
            lv.setSelectionFromTop(lv.getHeaderViewsCount() + pos,
                    gap - myHeight);
        }
    }
    
}
