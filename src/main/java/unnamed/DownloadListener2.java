package unnamed;

import java.util.List;

/**
 * Callbacks for item list changes, busy and paused flags, completion, and coded errors.
 */
public abstract interface DownloadListener2
{
  public abstract void onAdded(List paramList);
  public abstract void onRemoved(List paramList);
  public abstract void onUpdated(List paramList);
  public abstract void onBusyChanged(boolean paramBoolean);
  public abstract void onPausedChanged(boolean paramBoolean);
  public abstract void onFinished();
  public abstract void onError(int paramInt, String paramString);
}
