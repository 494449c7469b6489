/*
 * Flattens sections into one position sequence in which each section contributes a header row
 * followed by its rows, with subclasses supplying sections, row counts and views. Implemented as a
 * SectionIndexer and HeaderUpdateListener, it lets PinnedHeaderListView ask which section a
 * position belongs to. locatePosition turns a position into section and row and caches the last
 * answer in a shared SectionPosition. notifyDataSetChanged resets that cache.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;

/**
 * ハードコードされた ListViewに対し分類が可能なListAdaper
 * フレームワークが分類data構造を保持
 * section header表示 
 */
public abstract class SectionedAdapter extends ItemListAdapter implements SectionIndexer, HeaderUpdateListener {

	/**
	 * Cache of the last located position with its section and row; -1 values mean nothing cached
	 * or outside every section.
	 */
	private SectionPosition position = new SectionPosition(-1, -1, -1);

    protected abstract ItemHost getSectionHeaderView(int position, int sectionIndex, ItemHost layout);

    protected abstract ItemHost getSectionItemView(int position, int sectionIndex, int itemIndex, ItemHost layout);

    public abstract Object getSectionItem(int position, int sectionIndex, int itemIndex);

    public abstract int getRowCount(int sectionIndex);

    @Override
    public abstract Object[] getSections();

    public abstract View releaseAllItems();

    public SectionedAdapter(Context context) {
        super(context);
    }

    @Override
    public void setListView(AbsListView listView) {
        super.setListView(listView);
        // On a PinnedHeaderListView this adapter becomes the section indexer and header listener,
        // and the View from releaseAllItems becomes the pinned header.
        if (listView instanceof PinnedHeaderListView) {
            PinnedHeaderListView pinnedHeaderListView = ((PinnedHeaderListView) listView);
            pinnedHeaderListView.setSectionIndexer(this);
            pinnedHeaderListView.setHeaderUpdateListener(this);
            pinnedHeaderListView.setPinnedHeader(releaseAllItems());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The header is repositioned only when rows are visible.
        if (view instanceof PinnedHeaderListView && visibleItemCount > 0) {
            ((PinnedHeaderListView) view).onScrollChanged(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public int getDataCount() {
        int count = 0;
        Object[] sections = getSections();
        if (sections != null) {
        	int sectionCount = sections.length;
            for (int i = 0; i < sectionCount; i++) {
                // Each section counts one header row plus its rows: row counts 2 and 3 give 3 + 4
                // = 7.
                count += 1 + getRowCount(i);
            }
        }
        return count;
    }
    @Override
    public Object getItem(int position) {
        // Row 0 yields the section object from getSections, a later row the item with index row -
        // 1, and a position outside every section null.
        locatePosition(position);
        return this.position.section >= 0 ? 
        		(this.position.row == 0 ? getSections()[this.position.section] : getSectionItem(position, this.position.section, this.position.row - 1))
        	  : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected final int getExtraViewTypeCount() {
        return getNonSectionViewTypeCount() + 1;
    }

    /**
     * View type count excluding the section header type
     */
    protected int getNonSectionViewTypeCount() {
        return 1;
    }

    @Override
    protected final int getCustomViewType(int position) {
    	// Header rows use type 4, section rows getSectionRowViewType (3 by default), and positions
    	// outside every section type 1.
    	locatePosition(position);
        return this.position.section >= 0 ?
            (this.position.row == 0 ? 4 : getSectionRowViewType(position, this.position.section, this.position.row - 1))
            : 1;
    }

    /**
     * View type of a row inside a section
     */
    protected int getSectionRowViewType(int position, int sectionIndex, int row) {
        return 3;
    }
    @Override
    protected ItemHost createHolder(int i,ItemHost oldHolder) {
    	// Header rows and section rows get their views from the matching abstract method with the
    	// same row shift; positions outside every section give null.
    	locatePosition(i);
        return position.section >= 0 ?
	            (position.row == 0 ? getSectionHeaderView(i, position.section, oldHolder) : getSectionItemView(i, position.section, position.row - 1, oldHolder))
	            : null;
    }
    /**
     * Section header rows are not enabled
     */
    @Override
    public boolean isEnabled(int position) {
        // Header rows and positions outside every section are disabled.
        locatePosition(position);
        return this.position.section >= 0 && this.position.row != 0;
    }

    @Override
    public final int getPositionForSection(int sectionIndex) {
        int position = 0;

        int sectionCount = getSections().length;

        // Returns -1 for an index outside the sections; otherwise it sums the earlier sections, so
        // with row counts 2 and 3 section 1 starts at 1 + 2 = 3.
        if (sectionCount == 0 || sectionIndex < 0 || sectionIndex >= sectionCount) {
            position = -1;
        } else {
            for (int i = 0; i < sectionIndex; i++) {
            	position += 1 + getRowCount(i);
            }
        }

        return position;
    }

    /**
     * For performance, the last position is remembered in the position member variable
     */
    @Override
    public final int getSectionForPosition(int i) {

        locatePosition(i);
		return position.section;
    }

    /**
     * i が今の位置と違う時、position変数を更新する
     */
	private void locatePosition(int i) {
		// Example with row counts 2 and 3: position 2 gives section 0, row 2 (item index 1);
		// position 3 gives section 1, row 0 (its header); position 7 runs past both sections and
		// gives section -1.
		if (i != position.cachedPosition) {
            int sectionCount = getSections().length;

            int currentPosition = i;

            for (int j = 0; j < sectionCount; j++) {
                if (currentPosition == 0) {
                    position.set(i, j, 0);
                    return;
                }

                currentPosition--;

                int itemCount = getRowCount(j);
                if (currentPosition < itemCount) {
                    position.set(i, j, currentPosition + 1);
                    return;
                } else {
                    currentPosition -= itemCount;
                }
            }

            position.set(i,-1,-1);
        }
	}

    @Override
    public void notifyDataSetChanged() {
        // Clearing the cache forces the next lookup to recompute against the changed data.
        position.set(-1, -1, -1);
        super.notifyDataSetChanged();
    }
}
