/*
 * Notified with a newer plugin's AppInfo and whether the old local copy was deleted.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

public abstract interface PluginUpdateListener
{
  public abstract void onPluginUpdate(AppInfo info, boolean pluginUpdate);
}
