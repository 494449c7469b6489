/*
 * Shows the uninstall tip, then records the given time on the activity and in preferences, and
 * saves the aid list alongside it.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

public class UninstallTipTimeSaver implements Runnable {
    final MainActivity activity;
    final Long time;
    final String aidList;

    public UninstallTipTimeSaver(MainActivity activity, Long time, String aidList) {
        this.activity = activity;
        this.time = time;
        this.aidList = aidList;
    }

    @Override
    public void run() {
        this.activity.showUninstallTip();
        // The same time goes to both the activity and the stored preference, so they agree; a null
        // time fails here, after the tip has already been shown.
        MainActivity.setLastDownloadCheckTime(this.activity, this.time.longValue());
        AppPrefs.getInstance(this.activity).setMarketUninstallTipTime(this.time.longValue());
        Logger.debug("== setMarketUnInstallTipTime currTime:" + this.time);
        AppPrefs.getInstance(this.activity).setUninstallAidList(this.aidList);
    }
}
