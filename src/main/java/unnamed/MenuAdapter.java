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

/**
 * Backs the expanded menu. Items are ActionItemData, and each row is built as a new MenuItemView.
 */
public class MenuAdapter extends BaseAdapter {
	final ActionBarActivity activity;
	private List items;

	public MenuAdapter(ActionBarActivity paramActionBarActivity) {
		this.activity = paramActionBarActivity;
		this.items = new ArrayList<ActionItemData>();
	}

	/**
	 * Sets the flag on every item with this id and notifies once per match. An unknown id changes
	 * nothing and notifies nobody.
	 */
	public void setItemSelected(int paramInt, boolean paramBoolean) {
		Iterator localIterator = this.items.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return;
			}
			ActionItemData localActionItemData = (ActionItemData) localIterator
					.next();
			if (paramInt != localActionItemData.getId()) {
				continue;
			}
			localActionItemData.setChecked(paramBoolean);
			notifyDataSetChanged();
		}
	}

	public void setItems(List paramList) {
		this.items.clear();
		// Items are copied into this adapter's own list.
		this.items.addAll(paramList);
		DownloadManager2 localDownloadManager2 = DownloadManager2
				.getInstance(this.activity);
		// Any completed download marks item 25. Both branches notify because setItemSelected
		// only notifies on a match.
		if (localDownloadManager2.getCompletedIds(true).size() > 0) {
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
	public Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		// convertView is never reused. Each call rebinds the item's view to the new row.
		MenuItemView localMenuItemView = new MenuItemView(this.activity, this.activity);
		ActionItemData localActionItemData = (ActionItemData) this.items.get(paramInt);
		localActionItemData.setView(localMenuItemView);
		localMenuItemView.setTag(localActionItemData);
		TextView localTextView = localMenuItemView.getTextView();
		localTextView.setText(localActionItemData.getText());
		// The row at the default index for its type gets the selected text colour.
		if (paramInt == this.activity.getDefaultIndex(localActionItemData.getType())) {
			localTextView.setTextColor(this.activity.getThemeColorStateList(R.color.menu_text_selected_color));
		}
		ImageView localImageView = localMenuItemView.getBubbleView();
		if (localActionItemData.isChecked()) {
			// 0 is VISIBLE and 8 is GONE.
			localImageView.setVisibility(View.VISIBLE);
		} else {
			localImageView.setVisibility(View.GONE);
		}
		return localMenuItemView;
	}
}
