/*
 * Runnable that gets the PluginUpdateChecker singleton for the activity and asks it to check the
 * com.priravan.battleplatform plugin for an update, passing false and true as its two flags.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.ui.BattleplatformActivity;

public class BattlePlatformInstallTask implements Runnable {
    final BattleplatformActivity activity;

    public BattlePlatformInstallTask(BattleplatformActivity battleplatformActivity) {
        this.activity = battleplatformActivity;
    }

    @Override
    public void run() {
        PluginUpdateChecker.getInstance(this.activity).checkUpdate("com.priravan.battleplatform", false, true);
    }
}
