/*
 * Callback contract through which a list of items reports changes to its contents, busy and paused
 * transitions, completion, and coded errors.
 */
package unnamed;

import java.util.List;

public abstract interface DownloadListener2
{
  public abstract void onAdded(List items);
  public abstract void onRemoved(List items);
  public abstract void onUpdated(List items);
  public abstract void onBusyChanged(boolean busy);
  public abstract void onPausedChanged(boolean paused);
  public abstract void onFinished();
  public abstract void onError(int code, String message);
}
