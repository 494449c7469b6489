/*
 * Deferred job that builds a dialog from captured texts and listeners, then hands it to the
 * activity to show under a given id. Each null field leaves its builder setter uncalled, so a
 * caller can supply only the parts it needs.
 */
package unnamed;

import android.content.DialogInterface;

class DialogBuilderRunnable implements Runnable {
	
	final MarketActivity activity;
	
    final String title, message, positiveText, negativeText;
    
    final DialogInterface.OnClickListener listener, negativeListener;
    
    final int dialogId;

    DialogBuilderRunnable(MarketActivity marketActivity, String titleText, String messageText, String positiveLabel, String negativeLabel, DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnClickListener negativeClickListener, int id) {
        this.activity = marketActivity;
        this.title = titleText;
        this.message = messageText;
        this.positiveText = positiveLabel;
        this.negativeText = negativeLabel;
        this.listener = onClickListener;
        this.negativeListener = negativeClickListener;
        this.dialogId = id;
    }

    /**
     * Must run where the activity can build views, because DialogBuilder is created with it.
     */
    public void run() {
        DialogBuilder builder = new DialogBuilder(this.activity);
        if (this.title != null) {
            builder.setTitle(this.title);
        }
        if (this.message != null) {
            builder.setMessage(this.message);
        }
        if (this.positiveText != null) {
            builder.setPositiveText(this.positiveText);
        }
        if (this.negativeText != null) {
            builder.setNegativeText(this.negativeText);
        }
        if (this.listener != null) {
            // The first listener is installed as the content click listener, not as a
            // positive-button listener.
            builder.setContentClickListener(this.listener);
        }
        if (this.negativeListener != null) {
            builder.setNegativeListener(this.negativeListener);
        }
        BaseDialog dialog = builder.getDialog();
        // The dialog is handed to the activity's showDialogSafe with dialogId instead of being
        // shown directly here.
        this.activity.showDialogSafe(this.dialogId, dialog);
    }
}
