/*
 * Sets a theme's skin through AppManager.setSkin with its id, package name, icon URL and version,
 * then posts a ThemeAppliedToast to the host. ThemeGridAdapter queues it when a theme download
 * reaches state 5.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.ThemeInfo;

class ThemeApplyDirect
  implements Runnable
{
    final ThemeGridAdapter owner;
    final ThemeInfo theme;

    ThemeApplyDirect(ThemeGridAdapter owner, ThemeInfo theme)
    {
        this.owner = owner;
        this.theme = theme;
    }

    @Override
    public void run()
    {
        long aid = this.theme.getId();
        String pkgName = this.theme.getPackageName();
        AppManager.getInstance(this.owner.getHost()).setSkin(aid, pkgName,this.theme.getIconUrl(), this.theme.getVersion());
        this.owner.host.post(new ThemeAppliedToast(this,pkgName));
    }
}
