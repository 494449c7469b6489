/*
 * Refreshes the recent games list, closes dialog 14 and shows the delete-failed toast, but only
 * when the activity has a loader. Without a loader nothing happens, and the dialog stays open.
 */
package unnamed;

import com.priravan.market.ui.UserRecentGamesActivity;
import com.azyx.R;

public class UserRecentGamesDeleteRunnable implements Runnable {

    final UserRecentGamesActivity activity;

    public UserRecentGamesDeleteRunnable(UserRecentGamesActivity userrecentgamesactivity)
    {
        activity = userrecentgamesactivity;
    }

    @Override
    public void run()
    {
        if(activity.recentGameLoader != null)
        {
            activity.recentGameLoader.refresh();
            activity.dismissDialogSafe(14);
            activity.showToastSafe(activity.getString(R.string.delete_failed_rg), 1);
        }
    }
}
