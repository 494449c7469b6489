/*
 * Runnable queued by ShareItemClickListener2 for index 2 entries. It passes the clicked entry and
 * the Tencent instance built on that click to InviteInstallAnzhiActivity.shareToQzone.
 */
package unnamed;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.tencent.tauth.Tencent;

class QqShareRunnable2 implements Runnable {

    final ShareItemClickListener2 outer;
    final AppShareInfo info;
    final Tencent tencent;

    QqShareRunnable2(ShareItemClickListener2 listener, AppShareInfo appShareInfo, Tencent tencent) {
        outer = listener;
        info = appShareInfo;
        this.tencent = tencent;
    }

    @Override
    public void run() {
        InviteInstallAnzhiActivity.shareToQzone(outer.activity, this.info, this.tencent);
    }
}
