/*
 * Handles taps on the shortcut grid built by ShortBarAdapter. A tap on a hidden shortcut opens the
 * update screen for its package. A tap on any other shortcut launches the app and records an
 * event. A tap on the trailing cell, whose index equals the shortcut count, reveals the upper
 * layout once layout is done.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.model.RecentGameInfo;
import com.priravan.market.ui.AppUpdateActivity;
import com.priravan.market.ui.ShortBarActivity;

public class ShortBarItemClickListener2 implements AdapterView.OnItemClickListener {
    final  ShortBarActivity activity;

    public ShortBarItemClickListener2(ShortBarActivity shortbaractivity) {
        activity = shortbaractivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(i < ShortBarActivity.getShortcutList(activity).size())
        {
            RecentGameInfo recentgameinfo = (RecentGameInfo)ShortBarActivity.getShortcutList(activity).get(i);
            if(recentgameinfo.isHidden())
            {
                Intent intent = new Intent();
                intent.setClass(activity, AppUpdateActivity.class);
                intent.putExtra("UPDATE_PKG", recentgameinfo.getPackageName());
                intent.putExtra("IS_FROM_SHORTBAR", true);
                // NEW_TASK and NO_HISTORY start the update screen in a new task and keep it out of
                // the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(intent);
                return;
            } else
            {
                activity.startActivityForBackupLauncher(recentgameinfo.getPackageName(), recentgameinfo.getAid());
                BehaviorAnalyzer.getInstance(activity).recordEvent("DESK_FLODER", 2);
                return;
            }
        }
        // Before the layout-done flag is set, a tap on the trailing cell does nothing.
        if(ShortBarActivity.getLayoutDone(activity).get())
        {
            ShortBarActivity.getUpLayout(activity).setVisibility(View.VISIBLE);
            return;
        } else
        {
            return;
        }
    }
}
