/*
 * Runnable that tells the page's JavaScript that a package was installed, calling onInstalled with
 * the package name.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.priravan.market.ui.WebPageBaseActivity;

public class InstalledJsNotifier implements Runnable
{

    public InstalledJsNotifier(WebPageBaseActivity webpagebaseactivity, PackageInfo packageinfo)
    {
        super();
        activity = webpagebaseactivity;
        packageInfo = packageinfo;
    }

    public void run()
    {
        // The check uses install observers keyed by package name, not download ids. The URL goes
        // straight to the web view, and the name is wrapped in single quotes so the script
        // receives it as a string.
        if(activity.webContainer != null && activity.webContainer.getWebView() != null && WebPageBaseActivity.getJsInterface(activity) != null && WebPageBaseActivity.getJsInterface(activity).hasRegisterInstallObserver(packageInfo.packageName))
            activity.webContainer.getWebView().loadUrl("javascript:onInstalled('" + packageInfo.packageName + "')");
    }

    final WebPageBaseActivity activity;
    final PackageInfo packageInfo;
}
