/*
 * Runnable queued by ShareItemClickListener2 when Weibo is supported. It marks the activity as
 * authorizing before starting Weibo authorization for the clicked entry.
 */
package unnamed;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.InviteInstallAnzhiActivity;

class WeiboShareSuccessRunnable implements Runnable {

    final ShareItemClickListener2 outer;
    final AppShareInfo info;

    WeiboShareSuccessRunnable(ShareItemClickListener2 listener, AppShareInfo appShareInfo) {
        outer = listener;
        info = appShareInfo;
    }

    @Override
    public void run() {
        // The flag is set first, so it is already true when authorizeWeibo runs.
        InviteInstallAnzhiActivity.setAuthorizing(outer.activity, true);
        InviteInstallAnzhiActivity.authorizeWeibo(outer.activity, this.info);
    }
}
