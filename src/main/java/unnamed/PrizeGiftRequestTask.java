/*
 * Runnable that asks the server for the gift app's info by sending its single package name in a
 * JSON array. The output goes into TaskPointManager's extra data, where PrizeGiftInfoCallback
 * later reads it.
 */
package unnamed;

import com.priravan.market.ui.MarketPrizeGiftDialog;

import org.json.JSONArray;

public class PrizeGiftRequestTask
implements Runnable
{
  final MarketPrizeGiftDialog dialog;

  public PrizeGiftRequestTask(MarketPrizeGiftDialog prizeGiftDialog)
  {
    this.dialog = prizeGiftDialog;
  }

  public void run()
  {
    GetPrizeGiftInfoTask infoTask = new GetPrizeGiftInfoTask(this.dialog);
    JSONArray packageNames = new JSONArray();
    packageNames.put(MarketPrizeGiftDialog.getGift(this.dialog).getSoftPkgName());
    // setParams and setOutput must come before request, so the result lands in the shared map.
    infoTask.setParams(new Object[] { packageNames }).setOutput(TaskPointManager.getInstance().getExtraData()).request();
  }
}
