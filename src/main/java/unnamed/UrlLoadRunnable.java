/*
 * Runnable that loads the given URL through the activity's loadPage and then sets the page type
 * back to 0.
 */
package unnamed;

import com.priravan.market.ui.WebPageBaseActivity;

class UrlLoadRunnable implements Runnable {

	final WebPageChromeClient chromeClient;
	final String url;
	
	
	UrlLoadRunnable(WebPageChromeClient webpagechromeclient, String pageUrl)
	{
		chromeClient = webpagechromeclient;
		url = pageUrl;
	}
	
	public void run(){
		chromeClient.activity.loadPage(url);
		WebPageBaseActivity.setPageType(chromeClient.activity,0);
	}
	
}
