/*
 * Runnable that asks the activity's tab page controller to refresh its page and then report it
 * loaded. It does nothing when there is no controller.
 */
package unnamed;

import com.priravan.market.ui.LocalGiftActivity;

public class GiftListRefresher implements Runnable{
	final LocalGiftActivity activity;

	public GiftListRefresher(LocalGiftActivity localGiftActivity) {
		activity = localGiftActivity;
	}

	public void run() {
		 if (LocalGiftActivity.getTabPageController(activity) != null) {
             LocalGiftActivity.getTabPageController(activity).refreshPage();
             LocalGiftActivity.getTabPageController(activity).onPageLoaded();
         }
	}
	
}
