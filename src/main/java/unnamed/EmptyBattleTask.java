/*
 * Runnable holding a BattleplatformActivity whose run method does nothing.
 */
package unnamed;

import com.priravan.market.ui.BattleplatformActivity;

public class EmptyBattleTask implements Runnable {
    final BattleplatformActivity activity;

    public EmptyBattleTask(BattleplatformActivity battleplatformActivity) {
        this.activity = battleplatformActivity;
    }

    @Override
    public void run() {
    }
}
