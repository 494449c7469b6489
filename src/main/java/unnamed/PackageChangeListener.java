/*
 * Callback for package installs and removals, each flagged when it replaces an existing package.
 */
package unnamed;

import android.content.pm.PackageInfo;

public interface PackageChangeListener
{

    void onPackageAdded(PackageInfo packageInfo, boolean replacing);

    void onPackageRemoved(String packageName, boolean replacing);
}
