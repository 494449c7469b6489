/*
 * Forwards a click on one tag cell to the owning item's listener. It passes the item's current
 * category and the tag fixed when the cell was built, and is ignored while no listener is set.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.CategoryTag;

/**
 * 标签点击
 */
class CategoryTagClickListener implements View.OnClickListener {
	final CategoryItemView itemView;
	final CategoryTag tag;

	CategoryTagClickListener(CategoryItemView categoryItemView, CategoryTag tag) {
		this.itemView = categoryItemView;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		if(itemView.listener != null){
			itemView.listener.onTagClick(itemView.category, tag);
		}
	}
}
