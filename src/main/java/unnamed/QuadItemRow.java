/*
 * Shows a single strip of four IconLabelItem cells from an ItemList, separated by one-pixel lines.
 * initViews builds the cells once as QuadItemCell instances, which take their stat id from
 * getStatId2. bindItems fills the cells only when the list has at least four items, and otherwise
 * hides the whole row.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class QuadItemRow extends BaseBanner implements ItemHost {

	private RelativeLayout container;
	private LinearLayout content;
	private final int itemCount = 4;
	private List items = new ArrayList(itemCount);

	public QuadItemRow(MarketActivity activity,
			ItemList entries) {
		super(activity, entries);
		initViews();
	}

	@Override
	public View getItemView() {
		return this.container;
	}

	private void initViews() {
		int margin = this.getActivity().getThemeDimensionPixel(R.dimen.entry_txt_shutcut_margin);
		container = new RelativeLayout(this.getActivity());
		container.setClickable(false);
		content = new LinearLayout(this.getActivity());
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setBackgroundDrawable(DrawableUtils.newDrawable(this.getActivity().getThemeDrawable(R.drawable.bg_entry_fortxtshutcut_normal)));
		container.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				this.getActivity().getDimensionPixel(R.dimen.banner_ladel_four_height)));
		// Side padding is the theme's shortcut margin; the top gets 5 dp converted to pixels.
		container.setPadding(margin, this.getActivity().dip2px(5.0F), margin, 0);
		
		// Both param sets have identical values; each cell takes weight 1, so the four share the
		// width left after the separators.
		LinearLayout.LayoutParams chiledParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams childLastParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		chiledParams.gravity = Gravity.CENTER;
		childLastParams.gravity = Gravity.CENTER;
		// Separators are 1 pixel wide and as tall as the list text-size dimension, centred
		// vertically.
		LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(1,this.getActivity().getDimensionPixel(R.dimen.list_item_info_text_size));
		splitParams.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < itemCount; i++) {
			IconLabelItem item = new QuadItemCell(this,
					this.getActivity(), null, 10);
			this.items.add(item);
			// A separator follows each of the first three cells, giving three lines between four
			// cells.
			if (i != 3) {
				content.addView(item.getItemView(), chiledParams);
				View split = new View(this.getActivity());
				split.setBackgroundColor(this.getActivity().getThemeColor(R.color.history_items_splite));
				content.addView(split, splitParams);
			} else {
				content.addView(item.getItemView(), childLastParams);
			}
		}
	}

	public void bindItems() {
		// Fewer than four items hide the row; items beyond the fourth are ignored.
		if (getData() != null && ((ItemList) getData()).getCount() >= 4) {
			container.setVisibility(View.VISIBLE);
			for (int i = 0; i < 4; i++) {
				LaunchEntryInfo entryInfo = ((ItemList) getData()).getItem(i);
				IconLabelItem item = (IconLabelItem) items.get(i);
				// A null entry leaves the cell showing whatever it showed before.
				if (entryInfo != null) {
					item.setData(entryInfo);
					item.setPosition(((ItemList) getData()).getLevel());
					item.onShow();
				}
			}
		} else {
			container.setVisibility(View.GONE);
		}
	}

	/**
	 * Visible only when both the content strip and the outer container are VISIBLE.
	 */
	public boolean isShown() {
		return content.getVisibility() == View.VISIBLE
				&& container.getVisibility() == View.VISIBLE;
	}

	/**
	 * Replaces the container's params with AbsListView params of the given size; nothing happens
	 * when the container is null.
	 */
	public void setSize(int width, int height) {
		if (container != null) {
			AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(width,
					height);
			container.setLayoutParams(layoutParam);
		}
	}

	/**
	 * Always 0, and every cell reports this as its stat id.
	 */
	public int getStatId2() {
		int keyRet = 0;
		return keyRet;
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}
}
