/*
 * Holds the task list and runs the requests behind claimTask, doFirstTask and checkTask, together
 * with the polls that follow them. taskList is filled by loadTasks without a land token and by
 * loadTasksLocal with one, or replaced in onScoreChanged. findTask, getTask and filterTasks read
 * copies of it, and getTaskList splits it into pending and finished lists. Each request answer
 * follows one pattern: sync 0 applies the result at once, sync 1 polls through postTaskRetry and
 * TaskDelayRunnable, and sync -1 may toast an error or force a reload. Changes reach three sets of
 * registered listeners, and toast messages pass through actionQueue to runAction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AccountPersonalActivity;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.TaskCenterActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskManager implements TaskStatusCallback {
    /**
     * Holders for getTaskList's pending and finished splits, created on first use.
     */
    private volatile List pendingTasks;
    private volatile List finishedTasks;
    private volatile Boolean loaded;
    /**
     * When set, the next loadTasks call that passes its conditions is skipped and the flag is
     * cleared.
     */
    private volatile boolean skipNextLoad;
    /**
     * Set by an unforced successful loadTasks and by loadTasksLocal; read through isLoaded.
     */
    private volatile boolean hasLoaded;
    /**
     * Source of every lookup; replaced as a whole, under lock when loaded, while finishTask and
     * finishSignTask update its TaskInfo entries in place.
     */
    private volatile List taskList;
    /**
     * Activity waiting for onScoreChanged, which claims with the bound phone number on its behalf
     * and then clears it.
     */
    private volatile BaseActivity pendingActivity;
    /**
     * Used as the toast flag of that claim only when the waiting activity is an
     * AccountTransactionsActivity, then reset.
     */
    private boolean transactionFlag;
    private static TaskManager instance;
    Context context;

    /**
     * Guards the swaps of taskList done after a load or a score change.
     */
    private Object lock;

    /**
     * Pending toast messages; the queue is also the monitor addAction holds.
     */
    volatile Queue actionQueue;
    private List listeners;
    /**
     * Only serves as the monitor for the two typed listener lists.
     */
    private Map listenerLock;
    private List firstListeners;
    private List secondListeners;
    private List stateListeners;
    /**
     * Time of the last load on the CachedRequest.getElapsedSinceSync clock; 0 until the first one.
     */
    private long lastLoadTime;
    private volatile TaskInfo currentTask;

    @SuppressLint("UseSparseArrays")
    private TaskManager(Context ctx) {
        taskList = new ArrayList();
        pendingTasks = null;
        finishedTasks = null;
        loaded = Boolean.valueOf(false);
        skipNextLoad = false;
        hasLoaded = false;
        pendingActivity = null;
        transactionFlag = false;
        lock = new Object();
        actionQueue = new LinkedList();
        lastLoadTime = 0L;
        context = ctx;
        listeners = new ArrayList();
        listenerLock = new HashMap();
        firstListeners = new ArrayList();
        secondListeners = new ArrayList();

        stateListeners = new ArrayList();
        // Registers for score changes, which arrive through onScoreChanged.
        TaskPointManager.getInstance().addScoreListener(this);
    }

    /**
     * The context of the first call is kept for the instance's lifetime; later contexts are
     * ignored.
     */
    public static TaskManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new TaskManager(ctx);
        }
        return instance;
    }

    public TaskInfo getCurrentTask() {
        return currentTask;
    }

    public boolean isLoaded() {
        return hasLoaded;
    }

    /**
     * True for 53005 to 53010 and for 53012; 53011 and every other value give false.
     */
    public boolean isErrorCode(int code) {
        return code == 53005 || code == 53006 || code == 53007 || code == 53008 || code == 53009
               || code == 53010 || code == 53012;
    }

    /**
     * Defaults to 900,000 ms; a nonzero preference replaces it with a floor of 8,000 ms, so 5,000
     * gives 8,000 and 60,000 stays 60,000.
     */
    private long getRefreshInterval() {
        long ms = 900000L;
        AppPrefs prefs = AppPrefs.getInstance(context);
        if (prefs.getTaskRefreshDeltaTime() != 0L) {
            ms = prefs.getTaskRefreshDeltaTime();
            if (ms < 8000L) {
                ms = 8000L;
            }
        }
        return ms;
    }

    public BaseActivity getPendingActivity() {
        return pendingActivity;
    }

    public void setCurrentTask(TaskInfo task) {
        currentTask = task;
    }

    public void setSkipNextLoad(boolean skip) {
        skipNextLoad = skip;
    }

    public void setLoaded(boolean flag) {
        hasLoaded = flag;
    }

    public void setPendingActivity(BaseActivity activity) {
        pendingActivity = activity;
    }

    public void setTransactionFlag(boolean flag) {
        transactionFlag = flag;
    }

    /**
     * Does nothing for a null activity or an empty code; otherwise queues TaskClaimRunnable on
     * TaskExecutor and returns.
     */
    public synchronized void claimTask(BaseActivity activity, String inviteCode, Boolean showResultToast) {
        if (activity == null || StringUtils.isEmpty(inviteCode)) {
            return;
        }
        TaskExecutor.execute(new TaskClaimRunnable(this, activity, inviteCode, showResultToast));
    }

    /**
     * Queues TaskFirstRunnable on TaskExecutor unless activity is null.
     */
    public synchronized void doFirstTask(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        TaskExecutor.execute(new TaskFirstRunnable(this, activity));
    }

    /**
     * Runs TaskCheckRequest on the calling thread; nothing happens when no invite pid is stored or
     * the T3 task is absent.
     */
    public void checkTask(BaseActivity activity) {
        if (!StringUtils.isEmpty(AppPrefs.getInstance(activity).getInvitePid())) {
            // An invite pid equal to getUcPid is cleared at once without sending a request.
            if (AppPrefs.getInstance(activity).getInvitePid().equals(AppPrefs.getInstance(activity).getUcPid())) {
                saveInviteInstall((TaskSyncInfo) null);
            } else {
                TaskInfo task = TaskManager.getInstance(activity).findTask("T3");
                if (task != null) {
                    TaskSyncInfo listener = new TaskSyncInfo();
                    int code = new TaskCheckRequest(activity).setRequestArgs(new Object[] { Long.valueOf(task.getTaskId()),
                        task.getExtra()}).setResponseArgs(new Object[] { listener}).execute();
                    if (code == 200) {
                        if (listener.getSync() == 0) {
                            saveInviteInstall(listener);
                        } else if (listener.getSync() == 1) {
                            postTaskRetry(listener, activity, Boolean.valueOf(true));
                        } else if (listener.getSync() == -1) {
                            Logger.error((new StringBuilder()).append("TaskResult:").append(listener.getFinishTime()).toString());
                            if (isErrorCode(listener.getCode())) {
                                activity.showToastSafe(activity.getString(R.string.task_user_info_error),
                                                       Toast.LENGTH_SHORT);
                            }
                            if (listener.getCode() == 53003) {
                                refreshTasks();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts only while fewer than 50 polls are counted; getQueryWait is in seconds, so a wait of 3
     * delays the TaskDelayRunnable by 3,000 ms. Only the code-0 branch of TaskDelayResultRunnable
     * raises the count.
     */
    final void postTaskRetry(TaskSyncInfo listener, BaseActivity activity, Boolean showResultToast) {
        if (listener.getRequestCount() < 50) {
            activity.postDelayed(new TaskDelayRunnable(this, activity, listener, showResultToast),
                                 listener.getQueryWait() * 1000);
        }
    }

    /**
     * The points toast is queued only when showResultToast is true, which must be non-null since
     * it is unboxed; counts, finish time and points are applied only if the task type is found
     * locally.
     */
    final void finishTask(TaskSyncInfo listener, BaseActivity activity, Boolean showResultToast) {
        TaskManager taskMgr = TaskManager.getInstance(activity);
        if (showResultToast.booleanValue()) {
            taskMgr.addAction(activity.getString(R.string.task_toast_bindtel_ok, new Object[] { Integer.valueOf(
                                                  listener.getPoint())}));
        }
        TaskInfo task = findTask(listener.getTaskType());
        if (task != null) {
            task.setFinishedNum(listener.getFinishedQty());
            task.setTotalNum(listener.getTotalQty());
            task.setFinishTime(listener.getFinishTime());
            TaskPointManager.getInstance().addPoints(listener.getPoint());
            taskMgr.notifyListeners();
        }
    }

    /**
     * Ignores listener and only removes the stored invite pid key.
     */
    void saveInviteInstall(TaskSyncInfo listener) {
        AppPrefs.getInstance(context).removeKey("INVITE_INSTALL_PID");
    }

    /**
     * Acts only on a current task that is not T1: a task missing locally or already complete gets
     * a toast, otherwise group 1 or 2 listeners are dismissed by activity class; other activities
     * get nothing.
     */
    public void openTaskPage(BaseActivity activity) {
        TaskInfo task = getCurrentTask();
        if (task != null && !task.getType().equals("T1")) {
            TaskInfo taskLocal = findTask(task.getType());
            if (taskLocal == null) {
                activity.showToastSafe(activity.getString(R.string.task_already_moved),
                                       Toast.LENGTH_SHORT);
                return;
            }
            if (taskLocal.getTotalNum() == taskLocal.getFinishedNum()) {
                activity.showToastSafe(activity.getString(R.string.task_already_finished),
                                       Toast.LENGTH_SHORT);
                return;
            }
            if (activity instanceof TaskCenterActivity) {
                notifyTypedListeners(1);
            } else if (activity instanceof AccountPersonalActivity) {
                notifyTypedListeners(2);
            }
        }
    }

    /**
     * Unlike finishTask, the toast and the updates all need the task to be found; the toast shows
     * getRetryCount and getPoint.
     */
    final void finishSignTask(TaskSyncInfo listener, BaseActivity activity) {
        TaskManager taskMgrLocal = TaskManager.getInstance(activity);
        TaskInfo taskLocal = taskMgrLocal.findTask(listener.getTaskType());
        if (taskLocal != null) {
            taskMgrLocal.addAction(activity.getString(R.string.task_toast_sign_ok, new Object[] { Integer.valueOf(
                                                          listener.getRetryCount()), Integer.valueOf(listener.getPoint())}));
            taskLocal.setFinishedNum(listener.getFinishedQty());
            taskLocal.setTotalNum(listener.getTotalQty());
            taskLocal.setFinishTime(listener.getFinishTime());
            TaskPointManager.getInstance().addPoints(listener.getPoint());
            taskMgrLocal.notifyListeners();
        }
    }

    /**
     * Forced, so the interval check is bypassed; a land token or a set skipNextLoad still prevents
     * the request.
     */
    public void refreshTasks() {
        loadTasks(true, true);
    }

    /**
     * Loads only when shouldLoad is set and there is no land token, and then only if forced or isStale
     * is false. skipNextLoad swallows exactly one such call. Only an unforced load sets hasLoaded.
     */
    private synchronized void loadTasks(boolean force, boolean shouldLoad) {
        if (shouldLoad && !AppPrefs.getInstance(context).hasLandToken()
            && (force || !isStale())) {
            if (skipNextLoad) {
                skipNextLoad = false;
            } else {
                List list = new ArrayList();
                // Sends the same request arguments as loadTasksLocal and takes the list only on
                // status 200.
                int code = (new TaskListRequest(context)).setRequestArgs(new Object[] { Integer.valueOf(1), Integer.valueOf(50)})
                           .setResponseArgs(new Object[] { list}).execute();
                if (code == 200) {
                    // The list swap, time stamp and notifications happen under lock, so
                    // onScoreChanged cannot swap taskList in between.
                    synchronized (lock) {
                        taskList = list;
                        // The time is stored on forced loads too, restarting the interval.
                        lastLoadTime = CachedRequest.getElapsedSinceSync();
                        if (!force) {
                            hasLoaded = true;
                        }
                        notifyListeners();
                        notifyStateListeners();
                    }
                }
            }
        }
    }

    /**
     * Runs whenever shouldLoad is set, with no interval or skipNextLoad check:
     * UnloginTaskInfoRequest is sent with the TaskListRequest as fallback, and on 200 the list
     * replaces taskList. lastLoadTime is left unchanged.
     */
    private synchronized void loadTasksLocal(boolean shouldLoad) {
        if (shouldLoad) {
            List list = new ArrayList();
            UnloginTaskInfoRequest taskListLocal = new UnloginTaskInfoRequest(context);
            TaskListRequest taskListRequest = new TaskListRequest(context);
            taskListRequest.setRequestArgs(new Object[] { Integer.valueOf(1), Integer.valueOf(50)}).setResponseArgs(new Object[] { list});
            int code = taskListLocal.setFallback(taskListRequest).send();
            if (code == 200) {
                synchronized (lock) {
                    taskList = list;
                    hasLoaded = true;
                    notifyListeners();
                    notifyStateListeners();
                }
            }
        }
    }

    /**
     * True while the time since the last load is within the interval: with 900,000 ms, last load
     * at 100,000 and now 500,000, the gap 400,000 gives true and an unforced loadTasks does
     * nothing; at 1,100,000 the gap 1,000,000 gives false.
     */
    public boolean isStale() {
        long ms = CachedRequest.getElapsedSinceSync();
        return ms - lastLoadTime <= getRefreshInterval();
    }

    /**
     * Empty messages are dropped. Only the message that makes the queue size 1 starts runAction
     * here; messages added while others are queued wait in the queue.
     */
    public void addAction(String action) {
        if (!StringUtils.isEmpty(action)) {
            synchronized (actionQueue) {
                actionQueue.add(action);
                if (actionQueue.size() == 1) {
                    AtomicBoolean running = new AtomicBoolean(true);
                    String msg = (String) actionQueue.peek();
                    runAction(msg, running);
                }
            }
        }
    }

    /**
     * context must be a MarketApplication, because it is cast to one to post ToastShowTask through
     * runOnMainThread.
     */
    private void runAction(final String message, final AtomicBoolean running) {
        if (!StringUtils.isEmpty(message) && context != null) {
            ((MarketApplication) context).runOnMainThread(new ToastShowTask(this, message,
                    running));
        }
    }

    /**
     * finished picks the finished or pending list. The same list object is cleared and refilled on
     * each call, so a list returned earlier changes. Only finished tasks are sorted.
     */
    public synchronized List getTaskList(boolean shouldLoad, boolean finished) {
        List list;
        if (finished) {
            if (finishedTasks == null) {
                finishedTasks = new ArrayList();
            } else {
                finishedTasks.clear();
            }
            list = finishedTasks;
        } else {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList();
            } else {
                pendingTasks.clear();
            }
            list = pendingTasks;
        }
        // A land token selects loadTasksLocal; filterTasks then refills the cleared list from
        // whatever taskList holds, even if no load ran.
        if (AppPrefs.getInstance(context).hasLandToken()) {
            loadTasksLocal(shouldLoad);
        } else {
            loadTasks(false, shouldLoad);
        }
        filterTasks(finished);
        if (finished) {
            Collections.sort(list, new TaskSortComparator(this));
        }
        return list;
    }

    /**
     * Fills a new list, so it does not change when getTaskList refills its lists later. Pending
     * tasks come first and finished ones fill the remainder: max 5 with 3 pending and 4 finished
     * gives the 3 pending and the first 2 finished. Nothing is loaded.
     */
    public List getTasks(int max) {
        List tasks = getTaskList(false, false);
        List list = new ArrayList();
        if (tasks.size() < max) {
            int n = tasks.size();
            for (int i = 0; i < n; i++) {
                list.add(tasks.get(i));
            }
            List finishedTasks = getTaskList(false, true);
            for (int i = 0; i < finishedTasks.size(); i++) {
                list.add(finishedTasks.get(i));
                n++;
                if (n == max) {
                    break;
                }
            }
        } else {
            for (int i = 0; i < max; i++) {
                list.add(tasks.get(i));
            }
        }
        return list;
    }

    /**
     * Works on a copy of taskList. A total of -1 always counts as pending and never finished;
     * finished 3 of 3 is finished, while finished 4 of 3 lands in neither list.
     */
    private void filterTasks(boolean finished) {
        if (taskList == null || taskList.size() == 0) {
            return;
        }
        List list = new ArrayList(taskList);
        for (int i = 0; i < list.size(); i++) {
            TaskInfo task = (TaskInfo) list.get(i);
            if (finished) {
                if (task.getFinishedNum() == task.getTotalNum() && task.getTotalNum() != -1) {
                    finishedTasks.add(task);
                }
            } else if (task.getFinishedNum() < task.getTotalNum() || task.getTotalNum() == -1) {
                pendingTasks.add(task);
            }
        }
    }

    /**
     * Returns the first task whose type equals the argument, scanning a copy; null for an empty
     * type or list.
     */
    public TaskInfo findTask(String type) {
        if (taskList == null || taskList.size() == 0 || StringUtils.isEmpty(type)) {
            return null;
        }
        List list = new ArrayList(taskList);
        for (int i = 0; i < list.size(); i++) {
            TaskInfo task = (TaskInfo) list.get(i);
            if (type.equals(task.getType())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns the task whose id, as text, equals taskId, or null when there is none.
     */
    public TaskInfo getTask(String taskId) {
        if (taskList == null || StringUtils.isEmpty(taskId)) {
            return null;
        }
        List list = new ArrayList(taskList);
        for (int i = 0; i < list.size(); i++) {
            TaskInfo task = (TaskInfo) list.get(i);
            if (taskId.equals(String.valueOf(task.getTaskId()))) {
                return task;
            }
        }
        return null;
    }

    public synchronized void onTaskUpdate(boolean flag) {
    }

    /**
     * Stores app through AppInfoDao; null is ignored.
     */
    public synchronized void recordInstall(AppInfo app) {
        if (app != null) {
            AppInfoDao.getInstance(context).saveAppInfo(app);
        }
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addListener(TaskRefreshListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(TaskRefreshListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Calls onComplete on each listener while holding the list, so a listener must not add or
     * remove listeners from inside the callback.
     */
    public void notifyListeners() {
        synchronized (listeners) {
            if (listeners != null) {
                for (Iterator it = listeners.iterator(); it.hasNext();) {
                    TaskRefreshListener listener = (TaskRefreshListener) it.next();
                    listener.onComplete();
                }
            }
        }
    }

    /**
     * Groups 1 and 2 each keep a list without duplicates; null listeners and other group numbers
     * are ignored.
     */
    public void addTypedListener(int group, TaskChangeListener listener) {
        synchronized (listenerLock) {
            if (listener != null) {
                switch (group) {
                case 1:
                    if (!firstListeners.contains(listener)) {
                        firstListeners.add(listener);
                    }
                    break;

                case 2:
                    if (!secondListeners.contains(listener)) {
                        secondListeners.add(listener);
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Clears the whole group, not a single listener.
     */
    public void removeTypedListeners(int group) {
        synchronized (listenerLock) {
            switch (group) {
            case 1:
                firstListeners.clear();
                break;

            case 2:
                secondListeners.clear();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Calls onDismiss on every listener of group 1 or 2; openTaskPage picks the group.
     */
    public void notifyTypedListeners(int group) {
        synchronized (listenerLock) {
            if (listenerLock != null) {
                switch (group) {
                case 1:
                    for (Iterator it = firstListeners.iterator(); it.hasNext();) {
                        TaskChangeListener listener = (TaskChangeListener) it.next();
                        listener.onDismiss();
                    }

                    break;

                case 2:
                    for (Iterator it = secondListeners.iterator(); it.hasNext();) {
                        TaskChangeListener listener = (TaskChangeListener) it.next();
                        listener.onDismiss();
                    }

                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Null and duplicate state listeners are ignored.
     */
    public void addStateListener(TaskStateListener listener) {
        synchronized (stateListeners) {
            if (listener != null && !stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    public void removeStateListener(TaskStateListener listener) {
        synchronized (stateListeners) {
            if (listener != null) {
                stateListeners.remove(listener);
            }
        }
    }

    /**
     * Calls onError on every state listener; both loaders call it after each successful load, as
     * does onScoreChanged.
     */
    public void notifyStateListeners() {
        synchronized (stateListeners) {
            if (stateListeners != null) {
                for (Iterator it = stateListeners.iterator(); it.hasNext();) {
                    TaskStateListener listener = (TaskStateListener) it.next();
                    listener.onError();
                }
            }
        }
    }

    /**
     * On 200 the list is replaced by TaskPointManager's fallback items. Without a land token, a
     * waiting activity makes one claim with the bound phone, then it and the transaction flag are
     * cleared.
     */
    @Override
    public void onScoreChanged(int code) {
        // Other codes change nothing.
        if (code == 200) {
            synchronized (lock) {
                taskList = TaskPointManager.getInstance().getFallbackItems();
            }
            AppPrefs prefs = AppPrefs.getInstance(context);
            if (prefs.hasLandToken()) {
                // With a land token no claim is made and lastLoadTime is zeroed.
                lastLoadTime = 0L;
            } else {
                if (pendingActivity != null) {
                    if (pendingActivity instanceof AccountTransactionsActivity) {
                        // The claim's toast flag comes from transactionFlag here and is true for
                        // any other activity.
                        claimTask(pendingActivity, prefs.getUcBindTel(), Boolean.valueOf(transactionFlag));
                        transactionFlag = false;
                    } else {
                        claimTask(pendingActivity, prefs.getUcBindTel(), Boolean.valueOf(true));
                    }
                    pendingActivity = null;
                }
                // When the last load is past the interval, the new list counts as a fresh load, so
                // unforced loads wait a full interval again.
                if (!isStale()) {
                    lastLoadTime = CachedRequest.getElapsedSinceSync();
                }
            }
            notifyListeners();
            notifyStateListeners();
        }
    }

}
