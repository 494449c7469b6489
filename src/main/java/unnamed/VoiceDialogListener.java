/*
 * A dismiss listener that, whichever dialog closed, asks the search activity to drop dialog 7
 * through dismissDialogSafe.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.SearchActivity;

/**
 * Drops the closed voice-result dialog (id 7) from the activity's shown dialogs, so the next
 * voice search builds a new one.
 */
public class VoiceDialogListener implements DialogInterface.OnDismissListener {
    final SearchActivity activity;

    public VoiceDialogListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The id is fixed, so attached to any other dialog this would still drop dialog 7.
        activity.dismissDialogSafe(7);
    }
}
