/*
 * Forwards a click on a category item's title row to that item's listener, passing the item's
 * current category; nothing happens while no listener is set.
 */
package unnamed;

import android.view.View;

/**
 * 分类标题点击监听
 */
class CategoryHeaderClickListener implements View.OnClickListener {
	final CategoryItemView categoryItemView;

	CategoryHeaderClickListener(CategoryItemView categoryItemView) {
		this.categoryItemView = categoryItemView;
	}

	@Override
	public void onClick(View v) {
		if(categoryItemView.listener != null){
			categoryItemView.listener.onCategoryClick(categoryItemView.category);
		}
	}
}
