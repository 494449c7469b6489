/*
 * Runnable that passes the tapped AppShareInfo and the listener's activity to
 * WebPageBaseActivity.shareWechat when the queue runs it.
 */
package unnamed;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.WebPageBaseActivity;

class WeixinShareRunnable2 implements Runnable {

	final ShareItemClickListener3 owner;
	final AppShareInfo shareInfo;

	
	WeixinShareRunnable2(ShareItemClickListener3 p1, AppShareInfo shareInfo) {
		owner = p1;
		this.shareInfo = shareInfo;
	}

	
	public void run() {
		WebPageBaseActivity.shareWechat(owner.activity, shareInfo);
	}
}
