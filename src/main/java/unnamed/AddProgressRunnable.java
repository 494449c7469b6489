/*
 * Creates a DownloadRecommendWidget for a list item and attaches it. It also records the widget in
 * the owning TimelineListAdapter's maps under the app's package name, so that later binds can
 * attach the same widget again.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class AddProgressRunnable implements Runnable {
	final AppItemBase holder;
	final AppInfo info;
	final TimelineListAdapter owner;
	final long taskId;

	AddProgressRunnable(TimelineListAdapter owner2, AppItemBase holder2,
			long taskId2, AppInfo info2) {
		owner = owner2;
		holder = holder2;
		taskId = taskId2;
		info = info2;
	}

	@Override
	public void run() {
		// Items that already have a widget are skipped, so posting this runnable again for the
		// same item does not add a second widget.
		if (holder != null && !holder.hasRecommendWidget()) {

			holder.setDividerVisible(false);
			DownloadRecommendWidget recommendWidget = new DownloadRecommendWidget(
					owner.getActivity(), holder);

			recommendWidget.setBackgroundDrawable(null);
			recommendWidget.loadRecommend(taskId,
					info.getPackageName());
			holder.setRecommendWidget(recommendWidget);
			(owner).tokenMap
					.put(info.getPackageName(), holder.getIndex());
			holder.setRecommendHeight(owner.getActivity().dip2px(50.0F));
			(owner).progressViews.put(
					info.getPackageName(),
					recommendWidget);

		}
	}
}
