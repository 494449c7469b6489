package unnamed;

class DismissDialogTask
  implements Runnable
{
  final BaseActivity activity;
  private final int dialogId;

  DismissDialogTask(BaseActivity paramBaseActivity, int paramInt)
  {
    this.activity = paramBaseActivity;
    this.dialogId = paramInt;
  }

  public void run()
  {
    // Skipped once the activity is finishing. dismissDialog throws IllegalArgumentException for an
    // id never shown, and that is only logged.
    if (!this.activity.isFinishing())
    {
      try
      {
        this.activity.dismissDialog(this.dialogId);
        return;
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
        Logger.logException(localIllegalArgumentException);
        return;
      }
      catch (Exception localException)
      {
        Logger.logException(localException);
      }
    }
  }
}
