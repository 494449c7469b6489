/*
 * Runnable that pushes the activity's current share-info list into
 * InviteInstallAnzhiActivity.loadShareList; ShareListLoader posts it once the list is built.
 */
package unnamed;

import com.priravan.market.ui.InviteInstallAnzhiActivity;

class ShareListApplier implements Runnable {

    final ShareListLoader outer;

    ShareListApplier(ShareListLoader loader) {
        outer = loader;
    }

    @Override
    public void run() {
        InviteInstallAnzhiActivity.loadShareList(outer.activity, InviteInstallAnzhiActivity.getShareInfos(outer.activity));
    }
}
