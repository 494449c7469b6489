/*
 * Runnable that, when run, removes the given package name's key from the TaskPointManager
 * singleton.
 */
package unnamed;

import com.priravan.market.control.AppManager;

public class PackageNameTask implements Runnable
{
	final String packageName;
    final AppManager manager;
	
    public PackageNameTask(AppManager appManager, String pkgName)
    {
        this.manager = appManager;
        this.packageName = pkgName;
    }

    @Override
    public void run()
    {
        TaskPointManager.getInstance().removeKey(packageName);
    }
}
