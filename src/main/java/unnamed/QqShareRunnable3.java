/*
 * Runnable that hands the tapped AppShareInfo and the listener's activity to
 * WebPageBaseActivity.shareToQq when the queue runs it.
 */
package unnamed;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.WebPageBaseActivity;

class QqShareRunnable3 implements Runnable {

	final ShareItemClickListener3 owner;
	final AppShareInfo shareInfo;

	
	QqShareRunnable3(ShareItemClickListener3 p1, AppShareInfo shareInfo) {
		owner = p1;
		this.shareInfo = shareInfo;
	}

	
	public void run() {
		WebPageBaseActivity.shareToQq(owner.activity, shareInfo);
	}
}
