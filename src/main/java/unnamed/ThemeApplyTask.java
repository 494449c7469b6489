/*
 * Sets a theme's skin through AppManager when a theme row in state 7 is tapped. It then posts a
 * ThemeAppliedNotifier carrying the package name to the host.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.ThemeInfo;

class ThemeApplyTask
  implements Runnable
{
    final ThemeGridAdapter owner;
    final ThemeInfo theme;

    ThemeApplyTask(ThemeGridAdapter owner, ThemeInfo theme)
    {
        this.owner = owner;
        this.theme = theme;
    }

    @Override
    public void run()
    {
        // Locking on the adapter keeps two of these tasks for the same adapter from setting skins
        // at the same time.
        synchronized (this.owner)
        {
            long id = this.theme.getId();
            String pkgName = this.theme.getPackageName();
            AppManager.getInstance(this.owner.getHost()).setSkin(id, pkgName,this.theme.getIconUrl(), this.theme.getVersion());
            this.owner.host.post(new ThemeAppliedNotifier(this,pkgName));
            return;
        }
    }
}
