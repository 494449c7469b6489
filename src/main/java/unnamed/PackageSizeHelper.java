/*
 * Asks PackageManager for a package's size through the reflected getPackageSizeInfo method and
 * delivers the result to the given observer.
 */
package unnamed;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class PackageSizeHelper
{
	
	/**
	 * Looked up once at class load; it stays null when the platform lacks the method, and then
	 * every request does nothing.
	 */
	private static Method getSizeInfoMethod = null;
	static {
		try {
			getSizeInfoMethod = PackageManager.class.getMethod(
				"getPackageSizeInfo",
				new Class[] { String.class, IPackageStatsObserver.class }
			);
		}
		catch (NoSuchMethodException nsme) {
			/* fall through */
		}
	}
	
	public static void requestPackageSize(PackageManager packMan, String pkgName, IPackageStatsObserver.Stub observer)
	{
		try {
			// Any failure of the reflective call is swallowed, so the observer may never be
			// called.
			if (getSizeInfoMethod != null)
				getSizeInfoMethod.invoke(packMan, pkgName, observer);
		}
		catch (Exception e) {
			/* fall through */
		}
	}
	
	/**
	 * Observer handed to requestPackageSize; it gets onGetStatsCompleted on a binder thread.
	 */
	public static abstract class PackageStatsObserver extends IPackageStatsObserver.Stub
	{
	}
	
}
