package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.AppUpdateInfo;

/**
 * OK handler for the delete-download dialog that UpdateListAdapter.onResult opens for action 3. It
 * cancels the download by the row's aid, then collapses the row, passing false.
 */
class DeleteDownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateListAdapter owner;
    final UpdateItemView item;

    DeleteDownloadClickListener(UpdateListAdapter owner, UpdateItemView item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        DownloadManager2.getInstance(owner.getContext()).cancelById(
                ((AppUpdateInfo) item.getData()).getAid());
        item.collapse(false);
    }
}
