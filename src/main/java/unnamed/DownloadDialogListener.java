package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.GiftDetailActivity;

/**
 * Install button of the gift-code dialog when the game is not installed. Uses the download state
 * read when the dialog was built: 5 (downloaded) installs through updateDownloadAndNotify; null or
 * 0 opens the game's details with auto-download set.
 */
public class DownloadDialogListener implements DialogInterface.OnClickListener {
    final GiftDetailActivity activity;
    final Integer downloadState;

    public DownloadDialogListener(GiftDetailActivity activity, Integer downloadState) {
        this.activity = activity;
        this.downloadState = downloadState;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GiftInfo gift = GiftDetailActivity.getGiftInfo(activity);
        if (gift == null) {
            return;
        }
        if (downloadState != null && downloadState.intValue() == 5) {
            DownloadManager2.getInstance(activity)
                    .updateDownloadAndNotify(gift.getStartTime(), false, false);
        } else if (downloadState == null || downloadState.intValue() == 0) {
            Intent intent = new Intent(activity, AppDetailsActivity.class);
            AppInfo info = new AppInfo();
            info.setPackageName(gift.getTip());
            info.setAppName(gift.getDescription());
            intent.putExtra("EXTRA_DATA", info);
            intent.putExtra("EXTRA_AUTODOWN", 1);
            intent.putExtra("EXTRA_DATA_TYPE", 5);
            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
    }
}
