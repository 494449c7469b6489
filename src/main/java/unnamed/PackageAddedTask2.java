/*
 * Resumes a gift request that was parked until a package was installed. It builds a fresh row for
 * GiftManager's stored index, then checks pendingObtainGifts before pendingReserveGifts by the
 * installed package name. A matching entry is removed, so a later install of the same package does
 * not send it again. An obtain match posts ObtainGiftUiTask and runs RetryObtainTask on
 * TaskExecutor; a reserve match posts ReserveStartTask and runs ReserveGiftTask.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.priravan.market.model.GiftInfo;

class PackageAddedTask2 implements Runnable {
    final PackageInfo packageInfo;
    final GiftListAdapter adapter;

    PackageAddedTask2(GiftListAdapter a, PackageInfo p) {
        adapter = a;
        packageInfo = p;
    }

    @Override
    public void run() {
        // A null row means the item at the stored index is not a GiftInfo, and nothing is resumed.
        GiftRowView rowView = (GiftRowView) adapter.createHolder(adapter.giftManager.getGiftType(), null);
        if (rowView != null) {
            synchronized (rowView) {
                if (adapter.pendingObtainGifts.containsKey(packageInfo.packageName)) {
                    GiftInfo info = (GiftInfo) adapter.pendingObtainGifts.get(packageInfo.packageName);
                    adapter.pendingObtainGifts.remove(packageInfo.packageName);
                    if (info != null) {

                        adapter.getActivity().post(new ObtainGiftUiTask(this, rowView));
                        TaskExecutor.execute(new RetryObtainTask(this, rowView));
                    }
                } else if (adapter.pendingReserveGifts.containsKey(packageInfo.packageName)) {
                    GiftInfo info = (GiftInfo) adapter.pendingReserveGifts.get(packageInfo.packageName);
                    adapter.pendingReserveGifts.remove(packageInfo.packageName);
                    if (info != null) {
                        adapter.getActivity().post(new ReserveStartTask(this));
                        TaskExecutor.execute(new ReserveGiftTask(this, info));
                    }
                }
            }
        }
    }
}
