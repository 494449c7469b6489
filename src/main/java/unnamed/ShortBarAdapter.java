/*
 * Feeds a grid of shortcut cells from the activity's shortcut list, plus one trailing cell. Each
 * real cell shows the installed app's icon, scaled to 90 by 90 pixels, and its app name. The
 * trailing cell, at index equal to the shortcut count, shows a fixed recommend icon and text.
 * ShortBarItemClickListener2 splits indexes the same way, so the two must agree on where the list
 * ends.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.market.model.RecentGameInfo;
import com.priravan.market.ui.ShortBarActivity;
import com.azyx.R;

public class ShortBarAdapter extends BaseAdapter {
    final ShortBarActivity activity;

    public ShortBarAdapter(ShortBarActivity shortbaractivity) {
        super();
        activity = shortbaractivity;
    }

    @Override
    public int getCount() {
        // One more than the shortcut count, for the trailing recommend cell; with 3 shortcuts
        // there are 4 cells and index 3 is that cell.
        return 1 + ShortBarActivity.getShortcutList(activity).size();
    }

    @Override
    public Object getItem(int i) {
        return ShortBarActivity.getShortcutList(activity).get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A recycled cell is reused when given; only an absent cell is inflated.
        if(view == null)
            view = ShortBarActivity.getInflater(activity).inflate(R.layout.shortbar_item_gridview, null);
        ImageView imageview = (ImageView)view.findViewById(R.id.icon);
        TextView textview = (TextView)view.findViewById(R.id.name);
        if(i < ShortBarActivity.getShortcutList(activity).size()) {
            RecentGameInfo recentgameinfo = (RecentGameInfo)getItem(i);
            Drawable drawable;
            try {
                // An uninstalled package throws NameNotFoundException, which is logged and leaves
                // drawable null, so this cell's icon and badge are not set.
                drawable = ShortBarActivity.getPkgManager(activity).getApplicationIcon(recentgameinfo.getPackageName());
            } catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
                namenotfoundexception.printStackTrace();
                drawable = null;
            }
            if(drawable != null) {
                // Non-bitmap drawables are first rendered to a bitmap; the result is copied to a
                // mutable ARGB_8888 bitmap and then scaled to 90 by 90 without filtering.
                Bitmap iconBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap()
                        : ImageUtils.drawableToBitmap(drawable);
                Bitmap scaledIcon = Bitmap.createScaledBitmap(iconBitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true), 90, 90, false);
                View updateBadge = view.findViewById(R.id.update);
                // The update badge is VISIBLE only for hidden entries and GONE otherwise.
                if(recentgameinfo.isHidden())
                    updateBadge.setVisibility(View.VISIBLE);
                else
                    updateBadge.setVisibility(View.GONE);
                imageview.setImageBitmap(scaledIcon);
            }
            textview.setText(recentgameinfo.getAppName());
        } else {
            // Reached only for the trailing cell, whose index equals the shortcut count.
            imageview.setImageResource(R.drawable.bt_recommend_other);
            textview.setText(activity.getString(R.string.recommend_one));
        }
        return view;
    }

}
