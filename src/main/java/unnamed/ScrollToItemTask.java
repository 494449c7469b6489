/*
 * Runnable posted after a description expands, scrolling so that the row's bottom edge is visible.
 * In a PinnedHeaderListView host it reselects the row with its bottom at the list height minus the
 * footer. With no list host, it scrolls the attached ScrollView by however much the row extends
 * past screen height.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AbsListView;

class ScrollToItemTask implements Runnable {
	
	final PointRedeemItem owner;
	
	ScrollToItemTask(PointRedeemItem self) {
		owner = self;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		View convertView = owner.getItemView();
		if (owner.getHost2() != null) {
			AbsListView absListView = owner.getHost2().getListView();
			if (absListView instanceof PinnedHeaderListView) {
				PinnedHeaderListView listView = (PinnedHeaderListView) absListView;
				int listViewHeight = listView.getHeight() - listView.getFooterHeight();
				int itemHeight = convertView.getHeight();
				int position = owner.getIndex();
				// For example, with listViewHeight 800, an item of height 300 and top 600: 900 >
				// 800, so the row is placed with its top at 500.
				if (convertView.getTop() + itemHeight > listViewHeight) {
					listView.setSelectionFromTop(listView.getHeaderViewsCount() + position, listViewHeight - itemHeight);
				}
			}
		} else {
			if (owner.scrollView != null) {
				if (ViewUtils.getViewScreenTop(convertView) + convertView.getHeight() > TaskPointManager.screenHeight) {
					owner.scrollView.smoothScrollBy(0, convertView.getHeight() - (TaskPointManager.screenHeight -
							ViewUtils.getViewScreenTop(convertView)));
				}
			}
		}
	}
}
