/*
 * A GridView that remembers a tab indicator view so that a paging adapter can ask for the height
 * of footer it needs. It adds no drawing or layout of its own.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid base of the paged grids. A tab indicator (the tab bar laid over the grid's bottom) gets
 * the focus below the grid, and a paging adapter keeps a blank footer of its height so the last
 * row is not hidden under it.
 */
public class BaseGridView extends GridView {

    private View tabIndicator;

    public BaseGridView(Context context) {
        super(context);
    }

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTabIndicator(View tabIndicator) {
        this.tabIndicator = tabIndicator;
    }

    /**
     * The measured height of the tab indicator, 0 without one or before it is measured.
     */
    public int getFooterHeight() {
        // The height is read on each call. A call made before the indicator's first layout pass
        // gets 0, and only a later call sees the real height.
        return tabIndicator == null ? 0 : tabIndicator.getMeasuredHeight();
    }
}
