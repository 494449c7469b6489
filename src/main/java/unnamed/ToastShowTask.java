/*
 * Runnable that works in two phases. The first run shows the message and schedules the same
 * instance again after 2000 ms. The second run removes the queue head under actionQueue's lock and
 * peeks at the next message. If there is one, it posts a new task for it that shares the same
 * running flag.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.app.MarketApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows the TaskManager message at the head of its queue on the main thread. When the toast's
 * time is over the message leaves the queue and the next one, if any, is shown the same way.
 * Clearing running stops the chain.
 */
class ToastShowTask implements Runnable {

    private static final long TOAST_TIME = 2000L;

    final TaskManager taskManager;
    final String message;
    final AtomicBoolean running;
    private boolean shown;

    ToastShowTask(TaskManager taskManager, String message, AtomicBoolean running) {
        this.taskManager = taskManager;
        this.message = message;
        this.running = running;
    }

    @Override
    public void run() {
        // The flag is checked on both runs, so clearing it also cancels a pending removal and
        // leaves the head in the queue.
        if (!running.get()) {
            return;
        }
        MarketApplication app = (MarketApplication) taskManager.context;
        // shown tells the first run from the delayed second one. A new instance is made for each
        // message, so the flag is never carried over.
        if (!shown) {
            shown = true;
            app.showToast(message, Toast.LENGTH_SHORT);
            app.runDelayed(this, TOAST_TIME);
            return;
        }
        String next;
        // poll and peek share one lock, so no other thread can change the head between removing
        // the shown message and reading the next one.
        synchronized (taskManager.actionQueue) {
            taskManager.actionQueue.poll();
            next = (String) taskManager.actionQueue.peek();
        }
        if (next != null) {
            // A new task is needed because this one's shown flag is already set.
            app.runOnMainThread(new ToastShowTask(taskManager, next, running));
        }
    }
}
