/*
 * Runs after ThemeApplyTask sets a skin. It tells the host that the theme changed, then shows the
 * theme_change_ok toast only if AppManager's current theme name equals the applied package name.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.azyx.R;

class ThemeAppliedNotifier
     implements Runnable
 {
     final ThemeApplyTask task;
     final String excThemeName;

     ThemeAppliedNotifier(ThemeApplyTask task, String themeName)
     {
         this.task = task;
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
