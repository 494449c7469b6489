/*
 * The adapter's items are the page views themselves. getView builds the page for a position on
 * first request, stores it back in the group's pages array, and returns that same view on every
 * later call.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Pages of a TabPagerAdapter2 for its pager. Each page is a PageGroupItemView made once and kept
 * in the group's pages, so a page keeps its load state while the pager lays it out again.
 */
public class PageGroupAdapter extends BaseAdapter {

    final TabPagerAdapter2 pageGroup;

    public PageGroupAdapter(TabPagerAdapter2 pageGroup) {
        this.pageGroup = pageGroup;
    }

    @Override
    public int getCount() {
        // A group with no pages array yet shows no pages.
        return pageGroup.pages == null ? 0 : pageGroup.pages.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a page that has not been built yet.
        return pageGroup.pages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (pageGroup.pages[position] == null) {
            // convertView is ignored because each position owns one view; reusing it would move
            // one page's state to another position.
            pageGroup.pages[position] = new PageGroupItemView(this, pageGroup.getContext(), position);
        }
        return pageGroup.pages[position];
    }
}
