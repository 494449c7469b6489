/*
 * Status listener for the force-update download. On failure it clears the progress view's
 * right-side text; on success it switches the view to the download-complete layout.
 */
package unnamed;

import com.priravan.market.ui.MarketForceUpdateDialog;

public class ForceUpdateDownloadListener
  implements StatusListener2
{
  final MarketForceUpdateDialog dialog;

  public ForceUpdateDownloadListener(MarketForceUpdateDialog dialog)
  {
    this.dialog = dialog;
  }

  public void onFailed()
  {
    MarketForceUpdateDialog.getUpdateHelper(dialog).setRightInfo("");
  }

  public void onSuccess()
  {
    MarketForceUpdateDialog.getUpdateHelper(dialog).showDownloadComplete();
  }
}
