/*
 * Backs the expanded action-bar menu list with ActionItemData entries and builds a fresh
 * MenuItemView for each row. Each row view is linked to its item and tagged with it, so the click
 * listener can recover the item. Checked items show a bubble. The row whose position matches the
 * activity's default index for its type gets the selected text color.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.market.ui.ActionBarActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	final ActionBarActivity activity;
	/**
	 * Holds ActionItemData; setItems replaces the contents rather than the list itself.
	 */
	private List items;

	public MenuAdapter(ActionBarActivity actionBarActivity) {
		this.activity = actionBarActivity;
		this.items = new ArrayList<ActionItemData>();
	}

	public void setItemSelected(int id, boolean checked) {
		Iterator iterator = this.items.iterator();
		// Walks every item, so duplicate ids are all updated and each match triggers its own
		// notify; with no match there is no notify.
		while (true) {
			if (!iterator.hasNext()) {
				return;
			}
			ActionItemData item = (ActionItemData) iterator
					.next();
			if (id != item.getId()) {
				continue;
			}
			item.setChecked(checked);
			notifyDataSetChanged();
		}
	}

	public void setItems(List newItems) {
		// Copies into the adapter's own list, so later edits to newItems do not reach the menu.
		this.items.clear();
		this.items.addAll(newItems);
		DownloadManager2 downloadManager = DownloadManager2
				.getInstance(this.activity);
		// Any completed download marks item 25. Both branches notify because setItemSelected
		// only notifies on a match.
		if (downloadManager.getCompletedIds(true).size() > 0) {
			setItemSelected(25, true);
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are unused; every row reports 0.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// convertView is ignored, so every call builds a new row.
		MenuItemView itemView = new MenuItemView(this.activity, this.activity);
		ActionItemData item = (ActionItemData) this.items.get(position);
		item.setView(itemView);
		itemView.setTag(item);
		TextView textView = itemView.getTextView();
		textView.setText(item.getText());
		// Only the row whose position equals the activity's default index for this item's type is
		// colored as selected; the others keep the row's normal text color.
		if (position == this.activity.getDefaultIndex(item.getType())) {
			textView.setTextColor(this.activity.getThemeColorStateList(R.color.menu_text_selected_color));
		}
		ImageView bubbleView = itemView.getBubbleView();
		if (item.isChecked()) {
			bubbleView.setVisibility(View.VISIBLE);
		} else {
			bubbleView.setVisibility(View.GONE);
		}
		return itemView;
	}
}
