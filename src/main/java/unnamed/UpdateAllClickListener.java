/*
 * Handles the update-all button: unless Throttle.isThrottled(500) returns true, it shows confirm
 * dialog 6, whose OK button runs UpdateAllConfirmListener and whose cancel button has no listener.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AppUpdateActivity;
import com.azyx.R;

public class UpdateAllClickListener implements View.OnClickListener {
    /**
     * 外部类的引用
     */
    final AppUpdateActivity activity;

    public UpdateAllClickListener(AppUpdateActivity myActivity) {
        activity = myActivity;

    }

    @Override
    public void onClick(View v) {
        if (!Throttle.isThrottled(500)) {
            activity.showCommonConfirmDialog(6, Integer.valueOf(R.string.dlg_title_common)
                    , Integer.valueOf(R.string.dlg_all_update)
                    , Integer.valueOf(R.string.ok)
                    , new UpdateAllConfirmListener(this)
                    , Integer.valueOf(R.string.cancel)
                    , null);
        }
    }
}
