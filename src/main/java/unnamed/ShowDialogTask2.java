package unnamed;

/**
 * Builds a loading dialog and shows it under dialog id 2.
 */
class ShowDialogTask2 implements Runnable
{
    final MarketActivity activity;
    final String message;

    ShowDialogTask2(MarketActivity param, String paramString)
    {
        this.activity = param;
        this.message = paramString;
    }

    public void run()
    {
        LoadingDialog localLoadingDialog = new LoadingDialog(this.activity);
        // Without a message, the LoadingDialog keeps its own text.
        if (this.message != null)
            localLoadingDialog.setMessage(this.message);
        this.activity.showDialogSafe(2, localLoadingDialog);
    }
}
