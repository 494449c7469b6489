/*
 * Icon view for a category row that passes layout requests on only until its first layout pass;
 * after that, every requestLayout call is dropped.
 */
package unnamed;

import android.content.Context;

/**
 * 分类图标视图，布局完成后不再重新请求布局
 */
class CategoryIconView extends IconView {
	final CategoryItemView categoryItemView;
	boolean laidOut = false;
	
	CategoryIconView(CategoryItemView categoryItemView, Context context) {
		super(context);
		this.categoryItemView = categoryItemView;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		laidOut = true;
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public void requestLayout() {
		if(!laidOut){
			super.requestLayout();
		}
	}
}
