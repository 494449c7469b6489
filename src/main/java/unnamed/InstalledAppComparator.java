package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.InstalledAppInfo;

import java.util.Comparator;

/**
 * Comparator over InstalledAppInfo.
 */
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
        InstalledAppInfo installedappinfo = (InstalledAppInfo)first;
        InstalledAppInfo installedappinfo1 = (InstalledAppInfo)second;
        return compareInstalledApps(installedappinfo, installedappinfo1);
    }

    public int compareInstalledApps(InstalledAppInfo installedappinfo, InstalledAppInfo installedappinfo1)
    {
        // Every pair compares equal, so a stable sort such as Collections.sort keeps the list in
        // its existing order.
        return 0;
    }
}
