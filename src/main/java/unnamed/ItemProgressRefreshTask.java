package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

/**
 * Posted to the activity. It reads the app state and size again and rebinds the progress widget
 * for one row. The adapter passes the same row as itemView and itemViewCopy.
 */
class ItemProgressRefreshTask
  implements Runnable
{
  final NecessaryAppListAdapter owner;
  final AppDownloadItem itemView;
  final Integer payload;
  final AppDownloadItem itemViewCopy;
  final AppInfo info;

  ItemProgressRefreshTask(NecessaryAppListAdapter owner, AppDownloadItem itemView, Integer payload, AppDownloadItem itemViewCopy, AppInfo info)
  {
    this.owner = owner;
    this.itemView = itemView;
    this.payload = payload;
    this.itemViewCopy = itemViewCopy;
    this.info = info;
  }

  @Override
  public void run() {
    this.itemView.refreshStateFor(this.payload);
    this.itemViewCopy.setBottomInfo(AppManager.getSizeText(this.owner.getActivity(), this.info.getFileSize(), this.info.getAid(), this.info.getPackageName()));
    this.owner.bindProgressState(this.itemView, this.info);
  }
}
