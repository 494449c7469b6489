/*
 * Runnable that shows a loading dialog with an optional message on the market activity under
 * dialog id 2.
 */
package unnamed;

class ShowDialogTask2 implements Runnable
{
    final MarketActivity activity;
    final String message;

    ShowDialogTask2(MarketActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    public void run()
    {
        LoadingDialog loadingDialog = new LoadingDialog(this.activity);
        // With a null message, the loading dialog keeps its default text.
        if (this.message != null)
            loadingDialog.setMessage(this.message);
        this.activity.showDialogSafe(2, loadingDialog);
    }
}
