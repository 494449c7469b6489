/*
 * Callback that runs when the market update request completes. If AppManager has update info, it
 * stores the info on the force-update dialog and posts ApplyUpdateInfoTask; otherwise it finishes
 * the dialog. Either way, it then closes the loading dialog if one was given.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketForceUpdateDialog;

public class UpdateInfoCallback
implements Callback
{
  final MarketForceUpdateDialog dialog;
  final AppManager manager;
  final LoadingDialog loadingDialog;
  
  public UpdateInfoCallback(MarketForceUpdateDialog forceUpdate, AppManager appManager, LoadingDialog loadingDialog)
  {
    this.dialog = forceUpdate;
    this.manager = appManager;
    this.loadingDialog = loadingDialog;
  }

  public void onComplete()
  {
    MarketUpdateInfo updateInfo = this.manager.getMarketUpdate();
    // With no update info the dialog finishes at once and the error is logged.
    if (updateInfo != null)
    {
      MarketForceUpdateDialog.setUpdateInfo(this.dialog, updateInfo);
      this.dialog.post(new ApplyUpdateInfoTask(this, updateInfo));
    }
    else
    {
      this.dialog.finish();
      Logger.logError("Did not find the market update data!");
    }
    // The loading dialog is optional; a null one is skipped.
    if (this.loadingDialog != null)
      loadingDialog.dismissLoading();
  }
}
