/*
 * Runnable that swaps the activity's stop button for the refresh button and shows the bottom
 * custom view when the activity has one.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.WebPageBaseActivity;

class ShowWebViewRunnable implements Runnable {

	final WebPageChromeClient chromeClient;
	
	
	ShowWebViewRunnable(WebPageChromeClient webpagechromeclient)
	{
		super();
		chromeClient = webpagechromeclient;
	}

	
	public void run()
	{
		WebPageBaseActivity.getStopButton(chromeClient.activity).setVisibility(View.GONE);
		WebPageBaseActivity.getRefreshButton(chromeClient.activity).setVisibility(View.VISIBLE);
		// The bottom view is optional, so it is checked for null before it is shown.
		if(WebPageBaseActivity.getBottomCustomView(chromeClient.activity) != null)
			WebPageBaseActivity.getBottomCustomView(chromeClient.activity).setVisibility(View.VISIBLE);
	}

}
