/*
 * Comparator for installed apps whose comparison always returns 0, so every pair counts as equal.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.InstalledAppInfo;

import java.util.Comparator;

public class InstalledAppComparator implements Comparator
{
	final AppManager manager;

    private InstalledAppComparator(AppManager appManager)
    {
        super();
        this.manager = appManager;
    }

    public InstalledAppComparator(AppManager appManager, SoftManageDbTask softmanagedbtask)
    {
        this(appManager);
    }

    @Override
    public int compare(Object first, Object second)
    {
        InstalledAppInfo firstInfo = (InstalledAppInfo)first;
        InstalledAppInfo secondInfo = (InstalledAppInfo)second;
        return compareInstalledApps(firstInfo, secondInfo);
    }

    /**
     * With every pair equal, a stable sort such as Collections.sort keeps the list in its input
     * order.
     */
    public int compareInstalledApps(InstalledAppInfo firstInfo, InstalledAppInfo secondInfo)
    {
        return 0;
    }
}
