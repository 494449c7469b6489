/*
 * Sends one SoftInstallRequest with a package name, a timestamp and a status, using the
 * three-argument request form.
 */
package unnamed;

import com.priravan.market.control.AppManager;

public class TimedPackageTask implements Runnable
{
	final long timestamp;
	final String packageName;
    final AppManager manager;
	
    public TimedPackageTask(AppManager appManager, String pkgName, long time)
    {
        this.manager = appManager;
        this.packageName = pkgName;
        this.timestamp = time;
    }

    @Override
    public void run()
    {
        // The status is fixed at 0 for every run.
        int status = 0;
        (new SoftInstallRequest(AppManager.getContext(manager))).setRequestArgs(packageName, Long.valueOf(timestamp), Integer.valueOf(status)).execute();
    }
}
