/*
 * Id callback for the prize-gift app download: when the new download's id matches the gift app's
 * aid, it shows a tip toast and finishes the dialog.
 */
package unnamed;

import com.priravan.market.ui.MarketPrizeGiftDialog;
import com.azyx.R;

public class PrizeGiftDownloadListener
  implements IdCallback
{
  final MarketPrizeGiftDialog dialog;


  public PrizeGiftDownloadListener(MarketPrizeGiftDialog dialog)
  {
    this.dialog = dialog;
  }

  public void onIdReady(long id)
  {
      // Ids for other downloads are ignored, and the dialog stays open.
      if (id == MarketPrizeGiftDialog.getAppInfo(this.dialog).getAid())
      {
          this.dialog.showToastSafe(this.dialog.getThemeString(R.string.prize_gift_download_tips), 0);
          this.dialog.finish();
    }
  }

}
