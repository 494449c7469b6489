/*
 * Keeps its own copy of the items a load delivers and serves them to the grid by position.
 * setItems also ends the loading state: it hides the progress bar, sets the empty view from the
 * new count and then notifies observers so the grid redraws.
 */
package unnamed;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over a list of items that a load hands over with setItems (posted to the UI thread
 * through UpdateListTask). A progress bar shows until then; an empty result shows the empty view
 * (ShowHideTask).
 */
public abstract class BaseGridAdapter extends BaseAdapter {

    View progressBar;
    View emptyView;
    private final List items = new ArrayList();

    protected BaseGridAdapter(View progressBar, View emptyView) {
        this.progressBar = progressBar;
        this.emptyView = emptyView;
    }

    /**
     * Replaces the items; the progress bar goes, and the empty view shows only for no items.
     */
    public void setItems(List list) {
        // Clearing comes before the copy, so a null list leaves the adapter empty and the empty
        // view shows.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the position and not the item after setItems.
        return position;
    }
}
