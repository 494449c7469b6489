/*
 * Shows the gift download toast on the clicking listener's activity once the download manager
 * reports the new download's id.
 */
package unnamed;

import com.azyx.R;

 class DownloadToastCallback implements IdCallback {
	     DownloadToastCallback(GiftDialogClickListener wrapper) {
	     this.wrapper = wrapper;
	   }

	   public void onIdReady(long id) {
	     this.wrapper.activity.showToastSafe(this.wrapper.activity.getString(R.string.gift_toast_download), 0);
	   }

	   final GiftDialogClickListener wrapper;
	 }
