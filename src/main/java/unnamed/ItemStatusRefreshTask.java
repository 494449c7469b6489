package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

/**
 * Posted to the activity for package changes. It reads the app state and size again and rebinds
 * the progress widget for one row. The adapter passes the same row twice.
 */
class ItemStatusRefreshTask
  implements Runnable
{
  final NecessaryAppListAdapter owner;
  final AppDownloadItem itemView;
  final Integer payload;
  final AppDownloadItem itemViewCopy;
  final AppInfo info;

  ItemStatusRefreshTask(NecessaryAppListAdapter owner, AppDownloadItem itemView, Integer payload, AppDownloadItem itemViewCopy, AppInfo appInfo)
  {
    this.owner = owner;
    this.itemView = itemView;
    this.payload = payload;
    this.itemViewCopy = itemViewCopy;
    this.info = appInfo;
  }

  @Override
  public void run() {
    this.itemView.refreshStateFor(this.payload);
    this.itemViewCopy.setBottomInfo(AppManager.getSizeText(this.owner.getActivity(), this.info.getFileSize(), this.info.getAid(), this.info.getPackageName()));
    this.owner.bindProgressState(this.itemView, this.info);
  }
}
