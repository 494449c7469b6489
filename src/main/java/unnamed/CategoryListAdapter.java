/*
 * Adapter for a non-paging category list with an optional header row. When the header ItemList has
 * items, it takes position 0, shifts the data rows down by one and gets its own view type. Its
 * getVersionCode picks the header layout: a QuadItemRow for 10 or a CategoryHeaderHolder for 11.
 * Other rows are CategoryItemView instances that call back onCategoryClick or onTagClick. Those
 * append a softType-specific navigation path and open CategoryDetailActivity with the category,
 * and the tag if there is one, as extras.
 */
package unnamed;

import android.content.Intent;
import android.widget.ListView;

import com.priravan.market.model.CategoryInfo;
import com.priravan.market.model.CategoryTag;
import com.priravan.market.ui.CategoryDetailActivity;

import java.util.List;

public class CategoryListAdapter extends BaseListAdapter implements
		CategoryListener {
	/**
	 * Values 1 and 2 choose the navigation paths and header keys; any other value appends no path.
	 */
	int softType = 0;

	/**
	 * Only the first element of a header list is kept; null means there is no header row.
	 */
	private ItemList headerItem;

	@Override
	public boolean isSameItem(Object d1, Object d2) {
		return isSameCategory((CategoryInfo) d1, (CategoryInfo) d2);
	}

	// A non-empty header item takes one extra row at position 0.
	@Override
	public int getDataCount() {
		if (headerItem == null || headerItem.getItems().size() <= 0) {
			return super.getDataCount();
		} else {
			return super.getDataCount() + 1;
		}
	}

	@Override
	protected int getExtraViewTypeCount() {
		return super.getExtraViewTypeCount() + 1;
	}

	@Override
	protected int getCustomViewType(int position) {
		// Only position 0 with a non-empty header gets the base type plus one; createHolder
		// compares against that offset to detect the header row.
		if (position == 0) {
			if (headerItem == null || headerItem.getItems().size() <= 0) {
				return super.getCustomViewType(position) + 0;
			} else {
				return super.getCustomViewType(position) + 1;
			}
		} else {
			return super.getCustomViewType(position) + 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// With a header, position p > 0 reads data index p-1, so position 3 shows item 2; position
		// 0 still reads index 0.
		if (headerItem == null || headerItem.getItems().size() <= 0
				|| position == 0)
			return super.getItem(position);
		else
			return super.getItem(position - 1);
	}

	public void setHeader(List items) {
		// A null or empty list leaves the current header in place instead of clearing it.
		if (items != null && items.size() > 0)
			headerItem = (ItemList) items.get(0);
	}

	public CategoryListAdapter(MarketActivity activity, List items,
			List bannerList, ListView listView, List headerItems,
			int softType) {
		super(activity, items, bannerList, listView);
		setHasMore(false);
		this.softType = softType;
		if (headerItems != null && headerItems.size() > 0)
			headerItem = (ItemList) headerItems.get(0);

	}

	@Override
	protected ItemHost createHolder(int position, ItemHost convertView) {
		// The header branch needs both a header object and the header view type; version codes
		// other than 10 and 11 fall through to a plain category row.
		if (headerItem != null
				&& getCustomViewType(position) == super
						.getCustomViewType(position) + 1) {
			int column = headerItem.getVersionCode();
			switch (column) {
			case 10:
				return getStandardHeaderView(position, convertView, headerItem);
			case 11:
				return getSpecialHeaderView(position, convertView, headerItem);
			}
		}

		CategoryItemView categoryItemView = null;
		ItemHost view = null;
		// A recycled view of another type, such as a header row, cannot be reused, so a new
		// CategoryItemView is built.
		if (convertView == null || !(convertView instanceof CategoryItemView)) {
			categoryItemView = new CategoryItemView(getActivity(), this);
			view = categoryItemView;
		} else {
			categoryItemView = (CategoryItemView) convertView;
			view = categoryItemView;
		}

		categoryItemView.setListener(this);

		categoryItemView.setCategory((CategoryInfo) getItem(position));

		return view;
	}

	/**
	 * Reuses a recycled QuadItemRow by swapping in the new data, otherwise builds one; bindItems
	 * runs in both cases.
	 */
	private ItemHost getStandardHeaderView(int position, ItemHost convertView,
			ItemList itemList) {
		QuadItemRow has4ItemsRow = null;
		if (convertView instanceof QuadItemRow) {
			has4ItemsRow = (QuadItemRow) convertView;
			has4ItemsRow.setData(itemList);
		} else {
			has4ItemsRow = new QuadItemRow(getActivity(), itemList);
		}

		has4ItemsRow.bindItems();
		return has4ItemsRow;
	}

	/**
	 * Any recycled PermissionPairList is reused with the new data; a new row is a
	 * CategoryHeaderHolder, so its key follows this adapter's softType.
	 */
	private ItemHost getSpecialHeaderView(int position, ItemHost convertView,
			ItemList itemList) {
		PermissionPairList row = null;
		if (convertView instanceof PermissionPairList) {
			row = (PermissionPairList) convertView;
			row.setData(itemList);
		} else {
			row = new CategoryHeaderHolder(this, getActivity(), itemList);
		}
		row.bindItems();
		return row;
	}

	/**
	 * Returns 0 and fetches nothing; the whole list is given to the constructor.
	 */
	@Override
	protected int fetchItems(List items, List bannerResponse,
			int startPosition, int requestSize) {
		return 0;
	}

	/**
	 * Compares by id only; both arguments must be non-null.
	 */
	public boolean isSameCategory(CategoryInfo c1, CategoryInfo c2) {
		return c1.getId() == c2.getId();
	}

	@Override
	public boolean canLoadMore() {
		return false;
	}

	@Override
	public void onCategoryClick(CategoryInfo category) {
		if (softType == 1) {
			NavigationPath.appendPath(3276801);
		} else if (softType == 2) {
			NavigationPath.appendPath(4325377);
		}
		Intent intent = new Intent(getActivity(),
				CategoryDetailActivity.class);
		// Without a tag, the extras carry tag id -1, an empty tag name and the category's own
		// request type.
		intent.putExtra("EXTRA_CATE_ID", category.getId());
		intent.putExtra("EXTRA_CATE_NAME", category.getName());
		intent.putExtra("EXTRA_TAG_ID", -1);
		intent.putExtra("EXTRA_TAG_NAME", "");
		intent.putExtra("EXTRA_SOFT_TYPE", softType);
		intent.putExtra("EXTRA_TAG_TYPE_FOR_REQUEST",
				category.getRequestType());
		getActivity().startActivity(intent);

	}

	@Override
	public void onTagClick(CategoryInfo category, CategoryTag tag) {
		// Fills the same extras as onCategoryClick, but the tag id, tag name and request type come
		// from the tag.
		if (softType == 1) {
			NavigationPath.appendPath(3276803);
		} else if (softType == 2) {
			NavigationPath.appendPath(4325379);
		}
		Intent intent = new Intent(getActivity(),
				CategoryDetailActivity.class);
		intent.putExtra("EXTRA_CATE_ID", category.getId());
		intent.putExtra("EXTRA_CATE_NAME", category.getName());
		intent.putExtra("EXTRA_TAG_ID", tag.getId());
		intent.putExtra("EXTRA_TAG_NAME", tag.getName());
		intent.putExtra("EXTRA_SOFT_TYPE", softType);
		
		intent.putExtra(
				"EXTRA_TAG_TYPE_FOR_REQUEST", tag.getRequestType());
		getActivity().startActivity(intent);
	}

}
