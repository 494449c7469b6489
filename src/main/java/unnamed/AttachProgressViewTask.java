/*
 * Runs on the activity after a download action and attaches a recommend widget to one row. It
 * hides the divider, loads recommendations for the app, adds padding, and records the widget and
 * the row index in the adapter's two maps by package name.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class AttachProgressViewTask
  implements Runnable
{
  final NecessaryAppListAdapter owner;
  final AppItemBase childView;
  final long appId;
  final AppInfo info;

  AttachProgressViewTask(NecessaryAppListAdapter owner, AppItemBase vh, long appId, AppInfo info)
  {
    this.owner = owner;
    this.childView = vh;
    this.appId = appId;
    this.info = info;
  }

  @Override
  public void run() {
    // A row that already holds a widget is skipped, so a second click neither builds another
    // widget nor replaces the map entries.
    if ((this.childView != null) && (!this.childView.hasRecommendWidget())) {
      this.childView.setDividerVisible(false);
      DownloadRecommendWidget progressView = new DownloadRecommendWidget(this.owner.getActivity(), this.childView);

      progressView.loadRecommend(this.appId, this.info.getPackageName());
      this.childView.setRecommendWidget(progressView);
      this.owner.pageStates.put(this.info.getPackageName(), this.childView.getIndex());

      this.childView.setRecommendPadding(this.owner.getActivity().dip2px(30.0F));

      this.owner.progressViews.put(this.info.getPackageName(), progressView);
    }
  }
}
