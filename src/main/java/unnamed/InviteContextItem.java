/*
 * Content item for the invite screen. Its loaded view is always the activity's content view, and
 * it always reports content as available. When content is filled, it may start a background fetch
 * of invite-install info.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.InviteInstallAnzhiActivity;

public class InviteContextItem extends StateFrameLayout {

    final InviteInstallAnzhiActivity activity;

    public InviteContextItem(InviteInstallAnzhiActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean fillContent(View contentView) {
        // The fetch starts only when the info is not yet loaded and no timestamp has been stored
        // (timestamp 0). A screen that has ever recorded a timestamp will not refetch here, even
        // if the info is unloaded.
        if (!InviteInstallAnzhiActivity.getSettings(activity).isInviteInfoLoaded() && InviteInstallAnzhiActivity.getSettings(activity).getInviteInstallInfoTimestamp() == 0) {
            new GetInviteInstallInfoTask(activity).execute();
        }
        // Returns true on every path, whether or not a fetch was started.
        return true;
    }

    @Override
    public View createLoadedView() {
        return InviteInstallAnzhiActivity.getContentView(activity);
    }

    @Override
    public boolean isContentAvailable() {
        return true;
    }
}
