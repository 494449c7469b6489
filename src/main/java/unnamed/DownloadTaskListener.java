/*
 * Title action bar item bound to a download activity. It hands the market activity to the base
 * class and keeps a reference to the download activity.
 */
package unnamed;

import com.priravan.market.ui.DownloadActivity;

public class DownloadTaskListener extends TitleActionBarItem {

	final DownloadActivity activity;
	
	public DownloadTaskListener(DownloadActivity downloadActivity, MarketActivity marketActivity)
	{
		super(marketActivity);
		activity = downloadActivity;
	}
	
	@Override
	public void initItems(MarketActivity marketActivity) {
		
	}

}
