package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.priravan.market.ui.widget.wheelview.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse.
 */
public class WheelRecycler {
    // Cached items
    private List topItems;
    /**
     * topItems holds views of items inside the adapter range, or of a cyclic wheel. bottomItems
     * holds the rest. Both lists are created on first use.
     */
    private List bottomItems;
    
    // Wheel view
    private WheelView wheelView;
    
    /**
     * Constructor
     * @param wheelView the wheel view.
     */
    public WheelRecycler(WheelView wheelView) {
        this.wheelView = wheelView;
    }
    
    /** 
     * Recycles items from specified layout. 
     * There are saved only items not included to specified range.
     * All the cached items are removed from original layout.
     * 
     * @param layout the layout containing items to be cached
     * @param firstItem the number of first item in layout
     * @param range the range of current wheel items
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        // i advances only when a child stays, because removeViewAt shifts the next child into slot
        // i. index advances every pass so it keeps tracking the item number.
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only removals at the head move firstItem. For example, with firstItem 3, items 3
                // and 4 out of range and 5 in range, the result is 5.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }
    
    /**
     * Gets item view
     * @return the item view or null
     */
    public View getTopItem() {
        return pollItem(topItems);
    }
    
    /**
     * Gets item view
     * @return the item view or null
     */
    public View getBottomItem() {
        return pollItem(bottomItems);
    }
    
    /**
     * Clears all cached items
     */
    public void clearAll() {
        if (topItems != null) {
            topItems.clear();
        }
        if (bottomItems != null) {
            bottomItems.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List addToList(View view, List cache) {
        if (cache == null) {
            cache = new LinkedList();
        }
        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Views of items inside the adapter range (or of a
     * cyclic wheel) go to topItems, all others to bottomItems.
     * @param view the view to be cached
     * @param index index of view as a wheel item
     */
    private void recycleView(View view, int index) {
        // Classification uses the adapter's count at the time of recycling.
        int count = wheelView.getViewAdapter().getItemsCount();

        if ((index >= 0 && index < count) || wheelView.isCyclic()) {
            topItems = addToList(view, topItems);
        } else {
            bottomItems = addToList(view, bottomItems);
        }
    }
    
    /**
     * Gets item view from specified cache. Returns null if the cache holds
     * five views or fewer.
     * @param cache the cache
     * @return the first view from specified cache
     */
    private View pollItem(List cache) {
        // A view is handed out only when more than five are cached, so at least five always
        // remain. With six cached, one is returned.
        if (cache == null || cache.size() <= 5) {
            return null;
        }
        View item = (View) cache.remove(0);
        return item;
    }
}
