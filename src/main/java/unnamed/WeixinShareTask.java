/*
 * Runnable queued by ShareItemClickListener2 for checked index 3 entries. It passes the activity
 * and entry to InviteInstallAnzhiActivity.shareToWeChat.
 */
package unnamed;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.InviteInstallAnzhiActivity;

class WeixinShareTask implements Runnable {

    final ShareItemClickListener2 outer;
    final AppShareInfo info;

    WeixinShareTask(ShareItemClickListener2 listener, AppShareInfo appShareInfo) {
        outer = listener;
        info = appShareInfo;
    }

    @Override
    public void run() {
        InviteInstallAnzhiActivity.shareToWeChat(outer.activity, this.info);
    }
}
