/*
 * Grid adapter over a fixed list of CategoryTag objects that highlights the tag whose name equals
 * the selected name. setSelectedName stores the name and notifies the grid so visible cells
 * rebind. createHolder reuses or creates an ExpandCategoryItemView, binds the tag and sets its
 * highlight. Tags with an empty name are reported as disabled.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.priravan.market.model.CategoryTag;

import java.util.ArrayList;
import java.util.List;

public class CategoryTagAdapter extends ItemListAdapter {

	private List tags;

	private String selectedName;

	private MarketActivity activity;

	public CategoryTagAdapter(MarketActivity context, List data,
			GridContentView gridViewto) {
		super(context);
		// Starts as an empty string so createHolder can call equals on it before any selection is
		// made.
		selectedName = "";
		activity = context;
		// A null list becomes an empty one, so getDataCount returns 0 instead of failing.
		tags = data == null ? new ArrayList() : data;
		setHasMore(false);
		setListView(gridViewto);
	}

	public void setSelectedName(String name) {
		selectedName = name;
		notifyDataSetChanged();
	}

	@Override
	protected ItemHost createHolder(int position, ItemHost convertView) {
		// Stays null for items that are not a CategoryTag, and that null is returned.
		ExpandCategoryItemView view = null;
		Object data = getItem(position);
		if (data instanceof CategoryTag) {
			CategoryTag tagInfo = (CategoryTag) data;
			if (convertView instanceof ExpandCategoryItemView) {
				ExpandCategoryItemView tag = (ExpandCategoryItemView) convertView;
				view = tag;
			} else {
				view = new ExpandCategoryItemView(activity, tagInfo);
			}
			view.bindTag(tagInfo);
			view.setHighlighted(selectedName.equals(tagInfo.getName()) ? true
					: false);
		}

		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// A tag whose name is the empty string cannot be selected.
		return !((CategoryTag) getItem(position)).getName().equals("");
	}

	@Override
	public int getDataCount() {
		return tags.size();
	}

	@Override
	public boolean canLoadMore() {
		return false;
	}

	@Override
	protected int getRowViewType(int position,
			int customViewType) {
		return 0;
	}

	@Override
	public View getLoadingView(int position, View convertView,
			ViewGroup parent) {
		return null;
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
