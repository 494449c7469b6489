/*
 * Runnable queued by ShareItemClickListener2 for index 6 entries. It holds the clicked share entry
 * and a Tencent instance created at click time, then hands both to
 * InviteInstallAnzhiActivity.shareToQq.
 */
package unnamed;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.tencent.tauth.Tencent;

class QqShareRunnable implements Runnable {

    final ShareItemClickListener2 outer;
    final AppShareInfo info;
    final Tencent tencent;

    QqShareRunnable(ShareItemClickListener2 listener, AppShareInfo appShareInfo, Tencent tencent) {
        outer = listener;
        info = appShareInfo;
        this.tencent = tencent;
    }

    @Override
    public void run() {
        InviteInstallAnzhiActivity.shareToQq(outer.activity, this.info, this.tencent);
    }
}
