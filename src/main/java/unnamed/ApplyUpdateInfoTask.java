/*
 * Runnable that UpdateInfoCallback posts once update info is found; it passes that info to the
 * force-update dialog so the dialog can show the update.
 */
package unnamed;

import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketForceUpdateDialog;

class ApplyUpdateInfoTask
  implements Runnable
{
  final MarketUpdateInfo info;
  final UpdateInfoCallback callback;

  ApplyUpdateInfoTask(UpdateInfoCallback callback, MarketUpdateInfo info)
  {
    this.callback = callback;
    this.info = info;
  }

  public void run()
  {
      MarketForceUpdateDialog.callShowUpdate(callback.dialog, info);
  }
}
