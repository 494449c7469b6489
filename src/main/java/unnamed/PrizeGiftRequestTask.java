package unnamed;

import com.priravan.market.ui.MarketPrizeGiftDialog;

import org.json.JSONArray;

public class PrizeGiftRequestTask
implements Runnable
{
  final MarketPrizeGiftDialog dialog;

  public PrizeGiftRequestTask(MarketPrizeGiftDialog paramMarketPrizeGiftDialog)
  {
    this.dialog = paramMarketPrizeGiftDialog;
  }

  public void run()
  {
    // Requests info for the gift's single package name. PrizeGiftInfoCallback reads the result
    // from the shared extra-data map under that same name.
    GetPrizeGiftInfoTask localGetPrizeGiftInfoTask = new GetPrizeGiftInfoTask(this.dialog);
    JSONArray localJSONArray = new JSONArray();
    localJSONArray.put(MarketPrizeGiftDialog.getGift(this.dialog).getSoftPkgName());
    localGetPrizeGiftInfoTask.setParams(new Object[] { localJSONArray }).setOutput(TaskPointManager.getInstance().getExtraData()).request();
  }
}
