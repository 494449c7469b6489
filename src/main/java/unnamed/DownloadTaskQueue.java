package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Tasks move from pendingTasks to runningTasks when dequeued. Both lists are guarded by the
 * pendingTasks monitor.
 */
public class DownloadTaskQueue extends BaseTask {
    private static DownloadTaskQueue instance;
    private LinkedList pendingTasks;
    private LinkedList runningTasks;

    private DownloadTaskQueue() {
        this.pendingTasks = new LinkedList();
        this.runningTasks = new LinkedList();
        TaskManager2.register(this);
    }

    /**
     * Finished or cancelled running tasks are pruned only here, after each new submission.
     */
    public static synchronized void addTask(DownloadThread2 paramDownloadThread2) {
        getInstance().submit(paramDownloadThread2);
        getInstance().removeFinishedTasks();
    }

    public static synchronized boolean cancelTask(long paramLong) {
        return getInstance().removeTaskById(paramLong);
    }

    public static synchronized DownloadTaskQueue getInstance() {
        if (instance == null) {
            instance = new DownloadTaskQueue();
        }

        return instance;
    }

    /**
     * The task is recorded as running so that cancelTask can still reach it after it leaves the
     * pending list.
     */
    @Override
    public BackgroundTask2 dequeue() {
        synchronized (this.pendingTasks) {
            DownloadThread2 localDownloadThread2 = (DownloadThread2) this.pendingTasks.poll();
            if (localDownloadThread2 != null) {
                this.runningTasks.add(localDownloadThread2);
            }

            return localDownloadThread2;
        }
    }

    @Override
    protected boolean enqueue(BackgroundTask2 paramBackgroundTask) {
        if (!(paramBackgroundTask instanceof DownloadThread2)) {
            return false;
        }

        synchronized (this.pendingTasks) {
            boolean bool = this.pendingTasks.add(paramBackgroundTask);
            return bool;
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
     * Searches only running tasks, and the flag is not used. The first task whose validateArgs
     * matches is cancelled and dropped. The immediate return keeps the iterator from being reused
     * after the remove.
     */
    @Override
    public boolean removeMatching(boolean paramBoolean, Object... pramVarArgs) {
        synchronized (this.pendingTasks) {
            Iterator localIterator = this.runningTasks.iterator();

            while (localIterator.hasNext()) {
                DownloadThread2 localDownloadThread2 = (DownloadThread2) localIterator.next();
                if (localDownloadThread2.validateArgs(pramVarArgs)) {
                    localDownloadThread2.cancel();
                    this.runningTasks.remove(localDownloadThread2);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Calls unlockDownload on each cancelled or finished task and drops it. After every removal
     * the iterator is recreated and the scan restarts from the head. The old iterator would throw
     * ConcurrentModificationException after LinkedList.remove.
     */
    private void removeFinishedTasks() {
        synchronized (this.pendingTasks) {
            Iterator localIterator = this.runningTasks.iterator();
            while (localIterator.hasNext()) {
                DownloadThread2 localDownloadThread2 = (DownloadThread2) localIterator.next();
                if ((localDownloadThread2.state == TaskState.CANCELLED) || (localDownloadThread2.state == TaskState.FINISHED)) {
                    localDownloadThread2.unlockDownload();
                    this.runningTasks.remove(localDownloadThread2);
                    localIterator = this.runningTasks.iterator();
                }
            }
            return;
        }
    }

    /**
     * Removes every pending task with this app id, then tries to cancel a running one through
     * removeMatching. Returns true if either step found a task.
     */
    private boolean removeTaskById(long paramLong) {
        boolean isExist = false;
        synchronized (this.pendingTasks) {
            Iterator it;
            it = this.pendingTasks.iterator();
            while (it.hasNext()) {
                DownloadThread2 task = (DownloadThread2) it.next();
                if (task.getAppId() == paramLong) {
                    isExist = true;
                    this.pendingTasks.remove(task); // 移除TaskQueue
                    Logger.error("remove task from TaskQueue");
                    it = this.pendingTasks.iterator();
                }
            }
            if (!this.removeMatching(true, paramLong)) {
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
