/*
 * Shows a managed dialog by id on the activity unless it is finishing. Any exception from
 * showDialog is logged instead of propagating.
 */
package unnamed;

class ShowDialogRunnable implements Runnable {
    final BaseActivity activity;
    private final int dialogId;

    ShowDialogRunnable(BaseActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            try {
                activity.showDialog(dialogId);
            } catch (IllegalArgumentException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
