/*
 * Posted by MemoryCleanThread after a clean pass; it hands the thread's activity to
 * IntelligentClearActivity.callCleanEndUi.
 */
package unnamed;

import com.priravan.market.ui.IntelligentClearActivity;

class MemoryCleanDoneTask implements Runnable {

    final MemoryCleanThread thread;

    MemoryCleanDoneTask(MemoryCleanThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        IntelligentClearActivity.callCleanEndUi(thread.activity);
    }
}
