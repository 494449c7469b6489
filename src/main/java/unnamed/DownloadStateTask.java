/*
 * Runnable that turns a download state from DownloadProgressView into a listener call on the
 * view's StatusListener2.
 */
package unnamed;

class DownloadStateTask
  implements Runnable
{
  final int state;
  final DownloadProgressView owner;

  DownloadStateTask(DownloadProgressView owner, int state)
  {
    this.owner = owner;
    this.state = state;
  }

  public void run()
  {
      // State 5 calls onSuccess, and states 4 and 3 call onFailed; any other state does nothing,
      // as does a null listener.
      if (state == 5)
      {
          if (this.owner.listener != null)
              this.owner.listener.onSuccess();
      }
      else if ((state == 4) || (state == 3))
      {
          if (this.owner.listener != null)
              this.owner.listener.onFailed();
      }
  }
}
