/*
 * Runnable that dismisses a dialog by id on a BaseActivity, and does nothing while the activity is
 * finishing.
 */
package unnamed;

class DismissDialogTask
  implements Runnable
{
  final BaseActivity activity;
  private final int dialogId;

  DismissDialogTask(BaseActivity baseActivity, int id)
  {
    this.activity = baseActivity;
    this.dialogId = id;
  }

  public void run()
  {
    if (!this.activity.isFinishing())
    {
      // Both catch blocks only log, so a failed dismiss never escapes from run.
      try
      {
        this.activity.dismissDialog(this.dialogId);
        return;
      }
      catch (IllegalArgumentException e)
      {
        Logger.logException(e);
        return;
      }
      catch (Exception e)
      {
        Logger.logException(e);
      }
    }
  }
}
