/*
 * Back-click callback that finishes the invite activity.
 */
package unnamed;

import com.priravan.market.ui.InviteInstallAnzhiActivity;

public class InviteFinishCallback implements OnBackClickListener {

    final InviteInstallAnzhiActivity activity;

    public InviteFinishCallback(InviteInstallAnzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }
}
