/*
 * Timer task that runs one scan pass for the clear activity, stores the process info and then
 * posts MemoryCleanFinishTask after a 1300 delay.
 */
package unnamed;

import com.priravan.market.ui.IntelligentClearActivity;

import java.util.TimerTask;

/** 定时刷新扫描状态 */
public class MemoryCleanProgressTask extends TimerTask {

    final IntelligentClearActivity activity;

    public MemoryCleanProgressTask(IntelligentClearActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        IntelligentClearActivity.getScanManager(activity).scanCache();
        // Progress rises by 0.6 here and by 0.3 after the process step, e.g. from 0 to 0.9.
        IntelligentClearActivity.setProgress(activity, IntelligentClearActivity.getProgress(activity) + 0.6f);

        AppPrefs appPrefs = AppPrefs.getInstance(activity);
        // Bit 0 of the clear level turns the process scan on; a level of 3 scans processes, a
        // level of 2 skips them.
        if ((appPrefs.getClearLevel() & 1) == 1) {
            IntelligentClearActivity.getScanManager(activity).scanProcesses();
        }
        IntelligentClearActivity.setProgress(activity, IntelligentClearActivity.getProgress(activity) + 0.3f);
        IntelligentClearActivity.setProcessInfo(activity, IntelligentClearActivity.getScanManager(activity).getProcessInfo());
        activity.postDelayed(new MemoryCleanFinishTask(this), 1300);
    }
}
