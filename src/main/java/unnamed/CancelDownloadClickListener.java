package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.AppUpdateInfo;

/**
 * Confirm handler for the cancel-download dialog that UpdateListAdapter.onResult opens for action
 * 2. On click it cancels the download whose id is the row's app aid and ignores which button was
 * pressed.
 */
class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateListAdapter owner;
    final UpdateItemView item;

    CancelDownloadClickListener(UpdateListAdapter owner, UpdateItemView item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        DownloadManager2.getInstance(owner.getContext()).cancelById(
                ((AppUpdateInfo) item.getData()).getAid());
    }
}
