/*
 * List adapter base that turns subclass-created ItemHost holders into rows, tracks which holders
 * are bound, and reacts to scroll and selection events of the attached list. getItemView adds each
 * bound holder to items and calls onItemRecycled; when the list moves a row to its scrap heap,
 * onMovedToScrapHeap calls onItemAttached and drops the holder. When a fling ends, onItemRecycled
 * runs again on every tracked holder. Selection keeps a single row's text in marquee mode, and
 * onScroll drives the shared scrollEnabled page hook and the load-more footer.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter extends PagingListAdapter implements
        AbsListView.OnScrollListener, AbsListView.RecyclerListener, AdapterView.OnItemSelectedListener {

    /**
     * Static and shared by every adapter. Once a page listener returns false, no adapter calls
     * handleScroll again until this is set back to true.
     */
    public static boolean scrollEnabled = true;
    private int scrollState = SCROLL_STATE_IDLE;
    private BackHandler pageListener;
    private int selectedPosition = -1;     // 当前选中的Item
    private ImageLoadCallback selectedItem; // 唯一Marquee的Item
    private ScrollStateCallback scrollStateListener;
    private boolean pendingLoad = false;
    /**
     * Holders bound to rows, added in getItemView and removed in onMovedToScrapHeap;
     * releaseAllItems walks this list.
     */
    private List items = new ArrayList(8);

    public ItemListAdapter(Context context) {
        super(context);
    }

    protected List hasFooter() {
        return new WrappedList(items);
    }

    public AbsListView loadNextPage() {
        return listView;
    }

    public AbsListView getListView() {
        return listView;
    }

    /**
     * Registers this adapter as the recycler, scroll and selection listener. Without it, the
     * scrap-heap, fling and marquee handling never runs.
     */
    @Override
    public void setListView(AbsListView listView) {
        super.setListView(listView);
        if (this.listView != null) {
            this.listView.setRecyclerListener(this);
            this.listView.setOnScrollListener(this);
            this.listView.setOnItemSelectedListener(this);
        }
    }

    public void setPageListener(BackHandler l) {
        pageListener = l;
    }

    /**
     * A failed page load stops paging and shows the retry row (see LoadMoreResultRunnable).
     */
    public boolean isLoadFailed() {
        return footerVisible && !isHasMore();
    }

    /**
     * setLoadFailed(true) sets footerVisible and clears hasMore, so isLoadFailed then reports
     * true; false reverses both.
     */
    public void setLoadFailed(boolean failed) {
        footerVisible = failed;
        setHasMore(!failed);
    }

    @Override
    protected View getItemView(int position, View convertView,
            ViewGroup parent) {
        ItemHost holder = null;
        // The reused row's holder is passed to createHolder, which may return it, a new holder or
        // null.
        if (convertView != null && convertView.getTag() instanceof ItemHost) {// 有缓存的情况，取出缓存的holder
            holder = (ItemHost) convertView.getTag();
            holder = createHolder(position, holder);
        } else {
            holder = createHolder(position, null);
        }

        View contentView = null;
        if (holder == null) {
            contentView = new View(getContext()); // 创建空的views,防止程序崩溃
            return contentView;
        } else {
            contentView = holder.getItemView(); // 获得每条item的主要内容view
            contentView.setTag(holder); // 缓存holder
            items.add(holder); // holder累加
            // Every holder gets onShow through onItemRecycled as soon as it is bound.
            onItemRecycled(holder);
            if (holder instanceof ImageLoadCallback) {
                // Set marquee status.
                if (selectedPosition == position) {
                    // This is a selected item
                    setItemMarquee(selectedItem, false);
                    // The previous marquee row is switched off before this one becomes the single
                    // marquee item.
                    setItemMarquee((ImageLoadCallback)holder, true);
                    selectedItem = (ImageLoadCallback)holder;
                } else {
                    // This is NOT a selected item
                    setItemMarquee((ImageLoadCallback)holder, false);
                }
            }
        }
        return contentView;

    }

    /**
     * Create a new item holder, or reused holder
     */
    protected abstract ItemHost createHolder(int position,
            ItemHost holderToReuse);

    /**
     * Whether the attached items are shown again once a fling ends.
     */
    protected boolean isRecycleAllowed() {
        return true;
    }

    protected void onItemRecycled(ItemHost item) {
        // Runs when a row is bound, and again for every tracked holder after a fling ends.
        item.onShow();

    }

    protected void onItemAttached(ItemHost item) {
        // Runs when the list moves the row's view to its scrap heap.
        item.onHide();
    }

    public boolean isIdle() {
        // True unless the list is flinging, so touch scrolling still counts as idle.
        return SCROLL_STATE_FLING != scrollState
                || pendingLoad;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof ItemHost) {
            ItemHost item = (ItemHost) tag;
            onItemAttached(item);
            items.remove(item);
        }
    }

    private void releaseAllItems() {
        if (isRecycleAllowed()) {
            // Iterates over a copy so that changes to items during the callbacks cannot disturb
            // the loop.
            List temp=new ArrayList(items);
            for(int i=0;i<temp.size();i++){
                ItemHost item=(ItemHost) temp.get(i);
                     onItemRecycled(item);
            }
        }

    }

    public void setItemMarquee(ImageLoadCallback item, boolean marquee) {
        if (item != null) {
            TextView[] tvs = item.getMarqueeViews();
            if (tvs != null) {
                for (int i = 0; i < tvs.length; i++) {
                    if (tvs[i] != null) {
                        // Marquee mode scrolls three times; switching it off restores end
                        // ellipsis. A null item, array or view is skipped.
                        if (marquee) {
                            tvs[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            tvs[i].setMarqueeRepeatLimit(3);
                        } else {
                            tvs[i].setEllipsize(TextUtils.TruncateAt.END);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastState = this.scrollState;
        this.scrollState = scrollState;
        // A fling ends when the state moves from FLING to IDLE or TOUCH_SCROLL; only then are the
        // tracked holders shown again.
        if (SCROLL_STATE_FLING == lastState
                && (SCROLL_STATE_IDLE == scrollState || SCROLL_STATE_TOUCH_SCROLL == scrollState)) {
            releaseAllItems();
        }
        if (scrollStateListener != null
                && SCROLL_STATE_IDLE == scrollState) {
            scrollStateListener.onIdle();
        } else if (scrollStateListener != null
                && SCROLL_STATE_FLING == scrollState) {
            scrollStateListener.onFling();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        Logger.log("onScrollStateChanged onScroll: firstVisibleItem"+firstVisibleItem+" mToEndEnabled:"+
                loadMoreEnabled+" mCanScrollUp:"+footerVisible+" hasMore:"+this.canLoadMore());
        if (scrollEnabled && pageListener != null) {
            // Example: firstVisibleItem 12 with 8 visible rows calls handleScroll, while 5 with 8
            // does not.
            if (firstVisibleItem > visibleItemCount) {
                scrollEnabled = pageListener.handleScroll();
            }
        }
        
        // This applies only when reaching the end is enabled and no more pages can load.
        // footerVisible is set before posting, so the refresh is queued once.
        if (loadMoreEnabled && !footerVisible && !canLoadMore()) {
            int top = 0;
            if (listView != null && listView.getChildCount() > 0) {
                // The first child's top edge; a negative value means that row is partly scrolled
                // off the top.
                top = listView.getChildAt(0).getTop();
            }
            if (top < 0) { // Not fill screen
                footerVisible = true;
                Logger.log("onScrollStateChanged notifyDataSetChanged: firstChildTop"+top);
                (new Handler()).post(new NotifyDataChangedTask(this));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        setItemMarquee(selectedItem, false);
        if (view != null && view.getTag() instanceof ImageLoadCallback) {
            setItemMarquee((ImageLoadCallback)view.getTag(), true);
            selectedItem = (ImageLoadCallback)view.getTag();
            if (listView instanceof ListView) {// 过ListView的head实例
                // Header rows are subtracted so the position matches the one getItemView receives,
                // e.g. position 5 with 2 headers gives 3.
                selectedPosition = position
                        - ((ListView)listView).getHeaderViewsCount();
            } else {
                selectedPosition = position;
            }
        } else {
            // A row without a marquee holder clears the selection, so no bound row matches
            // selectedPosition.
            selectedPosition = -1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        setItemMarquee(selectedItem, false);
        selectedPosition = -1;
    }
}
