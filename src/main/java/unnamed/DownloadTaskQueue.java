/*
 * Singleton queue of DownloadThread2 tasks kept in two lists: pendingTasks waits in FIFO order,
 * and runningTasks holds tasks already handed out by dequeue. Every access to either list
 * synchronizes on pendingTasks. addTask submits a task and then prunes running tasks that are
 * cancelled or finished. cancelTask drops all pending tasks for an app id and cancels a matching
 * running one.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public class DownloadTaskQueue extends BaseTask {
    private static DownloadTaskQueue instance;
    private LinkedList pendingTasks;
    private LinkedList runningTasks;

    private DownloadTaskQueue() {
        this.pendingTasks = new LinkedList();
        this.runningTasks = new LinkedList();
        TaskManager2.register(this);
    }

    public static synchronized void addTask(DownloadThread2 task) {
        getInstance().submit(task);
        // Finished tasks leave runningTasks only here, so they stay listed until the next addTask
        // call.
        getInstance().removeFinishedTasks();
    }

    public static synchronized boolean cancelTask(long appId) {
        return getInstance().removeTaskById(appId);
    }

    public static synchronized DownloadTaskQueue getInstance() {
        if (instance == null) {
            instance = new DownloadTaskQueue();
        }

        return instance;
    }

    @Override
    public BackgroundTask2 dequeue() {
        synchronized (this.pendingTasks) {
            DownloadThread2 task = (DownloadThread2) this.pendingTasks.poll();
            if (task != null) {
                // Recorded as running under the same lock, so removeMatching and
                // removeFinishedTasks can find it once it leaves pendingTasks.
                this.runningTasks.add(task);
            }

            return task;
        }
    }

    @Override
    protected boolean enqueue(BackgroundTask2 task) {
        if (!(task instanceof DownloadThread2)) {
            return false;
        }

        synchronized (this.pendingTasks) {
            return this.pendingTasks.add(task);
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * Only running tasks are searched. The first whose validateArgs accepts args is cancelled and
     * removed whatever all is, and the method returns at once, so the iterator is not used after
     * the removal.
     */
    @Override
    public boolean removeMatching(boolean all, Object... args) {
        synchronized (this.pendingTasks) {
            Iterator iterator = this.runningTasks.iterator();

            while (iterator.hasNext()) {
                DownloadThread2 task = (DownloadThread2) iterator.next();
                if (task.validateArgs(args)) {
                    task.cancel();
                    this.runningTasks.remove(task);
                    return true;
                }
            }
        }

        return false;
    }

    private void removeFinishedTasks() {
        synchronized (this.pendingTasks) {
            Iterator iterator = this.runningTasks.iterator();
            while (iterator.hasNext()) {
                DownloadThread2 task = (DownloadThread2) iterator.next();
                if ((task.state == TaskState.CANCELLED) || (task.state == TaskState.FINISHED)) {
                    // unlockDownload runs once per pruned task, since the task leaves the list
                    // right after.
                    task.unlockDownload();
                    this.runningTasks.remove(task);
                    // Removing through the list rather than the iterator invalidates the iterator,
                    // so the scan restarts from the head after each removal.
                    iterator = this.runningTasks.iterator();
                }
            }
            return;
        }
    }

    /**
     * Removes every pending task with this appId, restarting the iterator after each removal; for
     * example, three pending tasks for app 7 are all removed and isExist becomes true.
     */
    private boolean removeTaskById(long appId) {
        boolean isExist = false;
        synchronized (this.pendingTasks) {
            Iterator it;
            it = this.pendingTasks.iterator();
            while (it.hasNext()) {
                DownloadThread2 task = (DownloadThread2) it.next();
                if (task.getAppId() == appId) {
                    isExist = true;
                    this.pendingTasks.remove(task); // 移除TaskQueue
                    Logger.error("remove task from TaskQueue");
                    it = this.pendingTasks.iterator();
                }
            }
            // Also cancels a matching running task. Java monitors are reentrant, so this nested
            // lock on pendingTasks does not block. The result is true if either list had a match.
            if (!this.removeMatching(true, appId)) {
                if (isExist) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }
}
