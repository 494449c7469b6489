/*
 * Callback for a single installed app changing and for a finished refresh.
 */
package unnamed;

import com.priravan.market.model.InstalledAppInfo;

public interface InstalledAppListener
{

    void onInstalledAppChanged(InstalledAppInfo installedappinfo);

    void onRefreshFinished();
}
