/*
 * Click handler for the install dialog that handleGiftAction builds when a copied gift's game is
 * not installed. It holds the download state that was read when the dialog was built. State 5
 * calls updateDownloadAndNotify for the gift's start time. Null or 0 opens AppDetailsActivity for
 * the gift with the auto-download and data-type extras. Other states do nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.AppDetailsActivity;

class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    final GiftInfo gift;
    final GiftListAdapter adapter;
    final Integer installState;

    DownloadDialogClickListener(GiftListAdapter a, Integer t, GiftInfo g) {
        adapter = a;
        installState = t;
        gift = g;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (installState != null && installState.intValue() == 5) {
            DownloadManager2.getInstance(adapter.getActivity())
                    .updateDownloadAndNotify(gift.getStartTime(), false, false);
        } else if (installState == null || installState.intValue() == 0) {
            Intent intent = new Intent(adapter.getActivity(),
                    AppDetailsActivity.class);
            AppInfo info = new AppInfo();
            // The gift's tip serves as the package name, matching the installed check in
            // handleGiftAction.
            info.setPackageName(gift.getTip());
            info.setAppName(gift.getDescription());
            intent.putExtra("EXTRA_DATA", info);
            intent.putExtra("EXTRA_AUTODOWN", 1);
            intent.putExtra("EXTRA_DATA_TYPE", 5);
            try {
                adapter.getActivity().startActivity(intent);
            } catch (Exception ex) {
                // A failed start is logged rather than thrown.
                Logger.logError(ex);
            }
        }
    }
}
