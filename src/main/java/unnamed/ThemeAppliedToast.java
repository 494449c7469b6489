/*
 * Posted by ThemeApplyDirect once a downloaded theme's skin is set. It notifies the host of the
 * change and shows theme_change_ok only when AppManager's theme name now equals the package name.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.azyx.R;

 class ThemeAppliedToast
    implements Runnable
{
    final ThemeApplyDirect task;
    final String excThemeName;

    ThemeAppliedToast(ThemeApplyDirect applyTask, String themeName)
    {
        this.task = applyTask;
        this.excThemeName = themeName;
    }

    @Override
    public void run()
    {

        this.task.owner.getHost().onThemeChanged();
        if ((this.excThemeName != null) && (this.excThemeName.equals(AppManager.getInstance(this.task.owner.getHost()).getThemeName())))
            this.task.owner.host.showToastSafe(R.string.theme_change_ok, 0);
    }
}
