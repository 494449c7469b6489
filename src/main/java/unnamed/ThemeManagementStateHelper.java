/*
 * Connects a state frame layout to the theme management screen. Filling content reloads the themes
 * and always reports success, and the loaded view is the activity's existing content view. Content
 * availability is left to the base class.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.ThemeManagementActivity;

public class ThemeManagementStateHelper extends StateFrameLayout {

    final ThemeManagementActivity themeManagementActivity;

    public ThemeManagementStateHelper(ThemeManagementActivity themeActivity, Context context)
    {
        super(context);
        themeManagementActivity = themeActivity;
    }

    @Override
    public boolean fillContent(View view)
    {
        ThemeManagementActivity.reloadThemes(themeManagementActivity);
        return true;
    }

    @Override
    public View createLoadedView()
    {
        return ThemeManagementActivity.getContentView(themeManagementActivity);
    }
}
