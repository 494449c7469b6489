/*
 * Extends BaseInfo with a package name, version name, linked AppInfo and status for an installed
 * app.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

public class InstalledAppItem extends BaseInfo
{
    /**
     * Reached through getPackageName4 and setPackageName4.
     */
    private String packageName5;
    private String versionName;
    /**
     * Held by reference: setAppInfo stores the object passed, so later changes to it show through
     * getAppInfo.
     */
    private AppInfo appInfo;
    private int status;

    public String getPackageName4() {
        return packageName5;
    }

    public String getVersionName() {
        return versionName;
    }

    public AppInfo getAppInfo()
    {
        return appInfo;
    }

    public void setPackageName4(String packageName) {
        this.packageName5 = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppInfo(AppInfo appInfo)
    {
        this.appInfo = appInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
