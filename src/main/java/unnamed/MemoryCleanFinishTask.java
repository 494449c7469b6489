/*
 * Posted by MemoryCleanProgressTask after its scan steps; it hands that task's activity to
 * IntelligentClearActivity.callScanResult.
 */
package unnamed;

import com.priravan.market.ui.IntelligentClearActivity;

class MemoryCleanFinishTask implements Runnable {

    final MemoryCleanProgressTask task;

    MemoryCleanFinishTask(MemoryCleanProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        IntelligentClearActivity.callScanResult(task.activity);
    }
}
