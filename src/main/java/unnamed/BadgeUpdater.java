/*
 * Base class for launcher badge senders. Subclasses implement sendUpdateMessage and can use the
 * helpers for this package's name and launcher activity. setBadge always builds an
 * UpdateMessageSender, whatever other subclasses exist.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Puts the number of updates on the launcher icon. Subclasses send it in the form a launcher
 * understands.
 */
public abstract class BadgeUpdater {

    protected final Context context;

    protected BadgeUpdater(Context context) {
        this.context = context;
    }

    protected abstract void sendUpdateMessage(int count);

    protected String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The activity the launcher starts for this package, or "" when none is declared.
     */
    protected String getLauncherClassName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(getPackageName());
        List activities = context.getPackageManager().queryIntentActivities(intent, 0);
        // A null result from the package manager is treated the same as an empty one.
        if (activities == null || activities.isEmpty()) {
            return "";
        }
        // When several launcher activities exist, the first one in the package manager's result is
        // used.
        return ((ResolveInfo) activities.get(0)).activityInfo.name;
    }

    public static void setBadge(Context context, int count) {
        new UpdateMessageSender(context).sendUpdateMessage(count);
    }
}
