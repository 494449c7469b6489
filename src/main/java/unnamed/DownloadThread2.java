/*
 * Drives one download by splitting the file into byte ranges, each fetched by its own
 * DownloadThread, and persisting every range as a record through DownloadThreadDao so a later
 * start can resume from those records. startDownload takes a process-wide lock keyed by the
 * download id. It then either reloads saved records or carves fresh ones, and launches workers up
 * to a cap derived from network type and device memory. Workers report back through
 * onThreadCompleted, onThreadFailed, onThreadStopped, onThreadCanceled and retryThread. A worker
 * that finishes is first offered queued, failed or split-off work by assignHelpThread, and the
 * listener hears the outcome only once no record remains at priority 1, with the lock released
 * when the download finishes, fails, pauses or is cancelled.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

import com.priravan.market.model.DownloadInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadThread2 extends BackgroundTask2
{
  private Context context;
  private AppPrefs database;
  /**
   * Notified by finish when execute meets a cancelled state or the background run posts its
   * result; while null nothing is notified.
   */
  private Callback task;
  private DownloadInfo info;
  /**
   * Time of the last progress report made by retryThread; starting at 0 makes the first check pass
   * the 1500 ms gap.
   */
  private volatile long lastProgressTime;
  /**
   * When true, checkDownloadBytes accepts any byte count.
   */
  private boolean skipCheck = false;
  /**
   * Every range record of this download, including a finished prefix. Priority marks each record's
   * state as this class sets it: 1 when started or marked pending, 4 failed, 5 completed, 0
   * stopped or cancelled. Scans for priority 1 decide whether the download is still in progress.
   */
  private List threadInfos = new ArrayList(5);
  private DownloadListener3 listener;
  /**
   * Shared by every instance and keyed by the boxed download id, so only one instance per id gets
   * past the lock in startDownload; the value is the owning instance, checked on unlock.
   */
  private static Map downloadLocks = new HashMap(5);

  /**
   * Passed unchanged to every DownloadThread this instance creates.
   */
  private boolean silent = false;
  private int maxThreads = 0;
  /**
   * Process-wide reduction of the worker cap, computed from device memory on the first
   * startDownload; -1 means not yet computed.
   */
  private static int threadLimit = -1;
  /**
   * Workers started and not yet reported failed, stopped, cancelled, or finished with no new work
   * found.
   */
  private volatile int runningCount = 0;
  /**
   * Records waiting for a free worker slot; assignHelpThread takes from here before it splits any
   * running record.
   */
  private LinkedBlockingQueue pendingQueue = new LinkedBlockingQueue();
  /**
   * Decides in onThreadCanceled between reporting failure and reporting a paused copy.
   */
  private boolean removeOnCancel = false;

  @Override
  protected void onPostExecute(Object result)
  {
    finish((Void) result);
  }

  protected Object runInBackground()
  {
    return doInBackground();
  }

  public DownloadThread2(Context context, DownloadInfo fileApk)
  {
    this(context, fileApk, false);
  }

 /**
  * info must not be null: its id is read for the log line below.
  */
 public DownloadThread2(Context context, DownloadInfo info, boolean isSatrtserver)
  {
    this.context = context;
    this.info = info;
    this.database = AppPrefs.getInstance(this.context);
    this.silent = isSatrtserver;

    Logger.debug("Download thread " + this + " created, appId=" + info.getBytesDownloaded() + ", isSilent=" + isSatrtserver);
  }

  public String toString() {
    return getClass().getName() + '@' + Integer.toHexString(hashCode()) + (this.info != null ? ",appId=" + this.info.getBytesDownloaded() : "");
  }

  /**
   * The value of info.getBytesDownloaded() serves as this download's id everywhere: lock key,
   * record aid and download-queue entry.
   */
  public long getAppId()
  {
    return this.info.getBytesDownloaded();
  }

  /**
   * Range splitting and every completion check compare against this figure.
   */
  public long getTotalBytes() {
    return this.info.isResumeSupported() ? this.info.getTotalSize() : this.info.getFileSize();
  }

  /**
   * Starts from 3 workers on a WAP network or 5 otherwise, subtracts threadLimit and never goes
   * below 1: threadLimit 2 gives 3, or 1 on WAP. It must run after threadLimit is computed, since
   * -1 would raise the cap to 6.
   */
  private int calculateMaxThreads() {
    ActionInfo curNetwork = NetworkMonitor.getInstance(this.context).getCurrentNetwork();

    int globalMaxThreads = isWapNetwork(curNetwork) ? 3 : 5;

    int maxThreadCnt = globalMaxThreads - threadLimit;

    if (maxThreadCnt < 1) {
      maxThreadCnt = 1;
    }

    return maxThreadCnt;
  }

  /**
   * Turns the figure from DeviceInfo.getMemorySize into a cap reduction that grows as the figure
   * falls; a value of 600 yields 2.
   */
  private static int getInitialThreadLimit() {
    int limit = DeviceInfo.getMemorySize();

    if (limit > 1024)
      limit = 0;
    else if (limit > 512)
      limit = 2;
    else if (limit > 256)
      limit = 3;
    else {
      limit = 4;
    }

    return limit;
  }

  public void setCallback(DownloadListener3 callback) {
    this.listener = callback;
  }

  /**
   * Returns true only for CMWAP, CTWAP or UNIWAP, and false for null. A cellular-type network with
   * a null or empty name is replaced by a fresh read of the current network before its type is
   * tested.
   */
  public boolean isWapNetwork(ActionInfo network) {
    boolean isWifiNetWork = false;
    if (network != null) {
      if ((network.getType() != NetworkType.WIFI) && 
        (network.getType() != NetworkType.OTHER) && (network
        .getType() != NetworkType.NONE) && ((
        (network.getName() == null) || (network.getName().equals(
        ""))))) {
        network = NetworkMonitor.getInstance(
          this.context).getCurrentNetwork();
      }

      if ((network != null) && 
        ((network.getType() == NetworkType.CMWAP) || (network.getType() == NetworkType.CTWAP) || (network.getType() == NetworkType.UNIWAP))) {
        isWifiNetWork = true;
      }
    }

    return isWifiNetWork;
  }

  /**
   * The status enum name is URL-encoded, falling back to the platform default encoding. The
   * parameters join with '&' when the URL already has a '?'. Afterwards every space in the whole
   * URL, the original part included, is removed.
   */
  public String appendNetworkParams(String url) {
    String netStatus = NetworkMonitor.getInstance(this.context).getNetworkStatus().name();
    if (!StringUtils.isEmpty(netStatus)) {
      String netStatusEncode = "";
      try {
        netStatusEncode = URLEncoder.encode(netStatus, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        Logger.logException(e);
        netStatusEncode = URLEncoder.encode(netStatus);
      }
      StringBuilder urlBuilder = new StringBuilder();
      urlBuilder.append(url).append(url.indexOf('?') != -1 ? '&' : '?').append("vcode=").append(5700);
      urlBuilder.append("&nettype=").append(netStatusEncode);
      urlBuilder.append("&wap=").append(NetworkMonitor.getInstance(this.context).getWapFlag());
      url = urlBuilder.toString().replace(" ", "");
    }
    return url;
  }

  // Tries up to 1000 times, 20 ms apart, to take the lock for this download id.
  private boolean lockDownloadId(long downloadId) {
    boolean isLockSuccess = false;
    // Sleeping happens outside the monitor so the lock holder can reach unlockDownloadId
    // meanwhile. An interrupt is only logged and waiting goes on, so false comes after roughly 20
    // seconds.
    for (int i = 0; i < 1000; i++) {
      synchronized (downloadLocks) {
        boolean _hasLocked = false;
        // A present key counts as locked whoever owns it, so even the owning instance would wait
        // here.
        Iterator item = downloadLocks.keySet().iterator();
        while (item.hasNext()) {
          long _id = ((Long)item.next()).longValue();
          if (_id == downloadId) {
            _hasLocked = true;
            break;
          }
        }
        if (!_hasLocked) {
          Logger.debug("Put lock aid " + this.info.getBytesDownloaded() + " " + this);
          downloadLocks.put(downloadId, this);
          isLockSuccess = true;
          break;
        }
      }
      try {
        Thread.sleep(20L);
      } catch (InterruptedException e) {
        Logger.logException(e);
      }
    }

    return isLockSuccess;
  }

  /**
   * The entry is removed only when this instance owns it, so a call from another instance leaves
   * the current owner's lock in place.
   */
  private void unlockDownloadId(long downloadId)
  {
    synchronized (downloadLocks) {
      DownloadThread2 oldLock = (DownloadThread2)downloadLocks
        .get(downloadId);
      if (oldLock == this) {
        downloadLocks.remove(downloadId);
        Logger.debug(" sDownloadLocks.remove " + oldLock + ", me " + this + " " + this.info
          .getBytesDownloaded());
      }
      else if (oldLock != null) {
        Logger.warn("Ignored unlockDownloadId ! diff obj " + oldLock + ", me " + this + " " + this.info
          .getBytesDownloaded());
      }

    }

    // The base-class cancel runs on every unlock, under this object's monitor like cancel and
    // isCancelled.
    synchronized (this) {
      super.cancel();
    }
  }

  public void unlockDownload() {
    unlockDownloadId(this.info.getBytesDownloaded());
  }

  /**
   * Runs on the caller's thread, lowered to background priority 10, and returns once workers are
   * launched; results arrive later through the onThread callbacks. Without info and context it
   * does nothing.
   */
  public void startDownload()
  {
    if ((this.info != null) && (this.context != null))
    {
      Process.setThreadPriority(10);

      // A timeout returns without unlocking, because the lock belongs to another instance.
      if (!lockDownloadId(getAppId())) {
        Logger.error("Locked timeout,returned! " + this);
        return;
      }

      // The lock was just taken, so these early exits must release it.
      if ((this.info.getState() == 2) || (this.info.getState() == 5))
      {
        Logger.error("Download state is waiting or downloaded,returned! " + this);
        unlockDownloadId(getAppId());
        return;
      }

      // Computed once per process; later instances reuse the value.
      if (threadLimit == -1)
      {
        threadLimit = getInitialThreadLimit();
      }

      this.info.startTracker();
      this.info.setState(1);
      this.listener.onDownloadStart(this.info);

      int i = 0;

      this.maxThreads = calculateMaxThreads();

      Logger.debug("mMaxThreadCnt " + this.maxThreads);

      // Every range is recorded as pending before the first one starts: one that ends before
      // the others are added would find none pending and fail the download.
      List<DownloadThreadInfo> ranges = new ArrayList<DownloadThreadInfo>();
      // Saved records for this id mean an earlier run left work to resume.
      List datas = DownloadThreadDao.getInstance(this.context).queryWhere(
        "aid=" + this.info.getBytesDownloaded(), 
        null, 
        null, null);
      if ((datas != null) && (datas.size() != 0)) {
        boolean isNeedDownlod = false;
        for (DownloadThreadInfo threadInfo : (List<DownloadThreadInfo>) datas) {
          Logger.debug("find exist threadinfo " + threadInfo);
          this.threadInfos.add(threadInfo);

          // Finished records (priority 5) stay in threadInfos for the byte sum but are not
          // restarted. Other records start while slots remain, counting those already chosen in
          // ranges; with 3 slots and 5 unfinished records, 3 start and 2 wait in pendingQueue with
          // their stored priority.
          if (threadInfo.getPriority() != 5)
          {
            if (this.maxThreads <= this.runningCount + ranges.size()) {
              this.pendingQueue.offer(threadInfo);
              Logger.debug(threadInfo + " over maxthreadcount, add to Queue!");
            }
            else {
              threadInfo.setPriority(1);
              ranges.add(threadInfo);
            }
            isNeedDownlod = true;
          }
        }
        for (DownloadThreadInfo t : ranges) {
          startThread(t);
        }

        // Every saved record was finished: the records are discarded and the start repeats with a
        // fresh split based on info's start bytes.
        if (!isNeedDownlod) {
          DownloadThreadDao.getInstance(this.context).deleteByAid(this.info
            .getBytesDownloaded());
          synchronized (this.threadInfos) {
            this.threadInfos.clear();
          }
          // The lock is dropped directly because the nested startDownload takes it again and would
          // otherwise wait out its 1000 tries.
          synchronized (downloadLocks) {
            downloadLocks.remove(this.info.getBytesDownloaded());
          }
          startDownload();
        }
        else {
          // info's start bytes become the completed-byte sum over all records, finished ones
          // included.
          updateDownloadedBytes();

          // Free slots are filled by splitting running ranges; each successful
          // assignHelpThread(null) starts a worker and raises runningCount, which also shrinks the
          // loop bound.
          if (this.maxThreads > this.runningCount) {
            Logger.debug("Do not reach maxthreadcount, start to help others!");
            for (; i < this.maxThreads - this.runningCount; i++)
              assignHelpThread(null);
          }
        }
      }
      else {
        // Fresh split: what is left is the total minus the bytes info already records.
        long startBytes = this.info.getStartBytes();

        long range = getTotalBytes() - startBytes;
        if (range <= 0L) {
          // Nothing left means the file is already complete: finish is reported unless cancelled,
          // and no record or worker is created.
          if (range == 0L)
          {
            if (this.listener != null) {
              if (!isCancelled()) {
                this.listener.onDownloadFinish(this.info);
              }
              else {
                Logger.error(Process.myTid() + " completed but canceled");
              }

            }

            Logger.info("Had downloaded when start download, DownloadInfo  " + this.info
              .getBytesDownloaded() + "/" + this.info
              .getStartBytes() + "/" + 
              this.info.getState() + "/" + this.info
              .getFileSize() + "/" + this.info
              .getTotalSize());

            unlockDownloadId(getAppId());
            return;
          }

          // A negative remainder means more bytes than the total; the error is recorded with file
          // length and free-space figures, and failure is reported.
          String iconUrl = this.info.getIconUrl();
          this.info.setSpeedLimit(3);
          this.info.addError("The download bytes is incorrect when start download! CurrentBytes:" + this.info.getStartBytes() + "\tTotalbytes:" + getTotalBytes() + ", Dir:" + iconUrl + ", " + 
            "Len:" + 
            FileUtils.getFileLength(iconUrl) + ", SDSpace:" + AppStorage.getAvailableSpace() + ", " + "CacheSpace:" + 
            AppStorage.getCacheFreeSpace(this.context), NetworkMonitor.getInstance(this.context).getCurrentNetwork());

          this.listener.onDownloadFailed(this.info);
          unlockDownloadId(getAppId());
          return;
        }

        // Bytes already present become one finished record (tid -1, priority 5) covering 0 to
        // startBytes-1, so updateDownloadedBytes still counts them; it is stored but never
        // started.
        if (startBytes > 0L)
        {
          DownloadThreadInfo t = new DownloadThreadInfo();
          t.setAid(this.info.getBytesDownloaded());
          t.setTid(-1);
          t.setCurrentBytes(startBytes);
          t.setRangeFrom(0L);
          t.setRangeTo(startBytes - 1L);
          t.setThreadSize(startBytes);
          t.setPriority(5);
          DownloadThreadDao.getInstance(this.context).insert(t);
          this.threadInfos.add(t);
        }

        // Remainders above 512 KiB (524288 bytes) are shared among maxThreads workers; smaller
        // ones get a single worker.
        long threadSize = range;

        if (threadSize > 524288L) {
          threadSize /= this.maxThreads;
        }
        else {
          this.maxThreads = 1;
        }

        while (i < this.maxThreads) {
          DownloadThreadInfo t = new DownloadThreadInfo();
          t.setAid(this.info.getBytesDownloaded());
          t.setTid(i);
          t.setCurrentBytes(0L);

          // Ranges step by threadSize+1 and the last one is clipped to the final byte. With a
          // total of 3,000,000, startBytes 0 and 3 workers, threadSize is 1,000,000 and the ranges
          // are 0-1,000,000, 1,000,001-2,000,001 and 2,000,002-2,999,999, whose sizes add up to
          // 3,000,000.
          t.setRangeFrom(i * (threadSize + 1L) + startBytes);
          t.setRangeTo(Math.min(getTotalBytes() - 1L, t
            .getRangeFrom() + threadSize));

          t.setThreadSize(t.getRangeTo() - t.getRangeFrom() + 1L);
          DownloadThreadDao.getInstance(this.context).insert(t);
          t.setPriority(1);
          this.threadInfos.add(t);
          ranges.add(t);
          i++;
        }
        for (DownloadThreadInfo t : ranges) {
          startThread(t);
        }
      }

      Logger.info("start download DownloadInfo  " + this.info.getBytesDownloaded() + "/" + this.info
        .getStartBytes() + "/" + this.info.getState() + "/" + this.info.getFileSize() + "/" + this.info
        .getTotalSize());
    }
  }

  /**
   * Sums completed bytes of every record, finished prefix included, into info's start bytes, which
   * the completion checks compare with getTotalBytes. Callers running alongside workers hold the
   * threadInfos lock because assignHelpThread can add records.
   */
  private void updateDownloadedBytes() {
    long sum = 0L;
    for (DownloadThreadInfo t : (List<DownloadThreadInfo>) this.threadInfos)
      sum += t.getCompletedBytes();

    this.info.setStartBytes(sum);
  }

  /**
   * The worker gets this instance as its callback target and is counted in runningCount; always
   * returns true.
   */
  private boolean startThread(DownloadThreadInfo newInfo)
  {
    DownloadThread download = new DownloadThread(this.context, newInfo, this.info, this, this.silent);
    download.start();
    incrementRunning();
    return true;
  }

  private void incrementRunning() {
    this.runningCount += 1;
  }

  private void decrementRunning() {
    this.runningCount -= 1;
  }

  /**
   * Passes when skipCheck is set, when the summed bytes equal the total, or when the download mode
   * is not 0. Otherwise, if a listener is set, it records the error with storage details and
   * reports failure; either way it returns false.
   */
  private boolean checkDownloadBytes() {
    boolean result = false;
    String iconUrl = this.info.getIconUrl();

    if (this.skipCheck)
    {
      result = this.skipCheck;
    }
    else if ((this.info.getStartBytes() == getTotalBytes()) || (this.info.getDownloadMode() != 0))
    {
      result = true;
    }
    else {
      Logger.error("the download bytes is incorrect! " + this.info.getStartBytes() + "/" + getTotalBytes() + "/" + 
        FileUtils.getFileLength(iconUrl));

      if (this.listener != null) {
        this.info.setSpeedLimit(3);
        this.info.addError("The download bytes is incorrect! CurrentBytes:" + this.info.getStartBytes() + "\tTotalbytes:" + getTotalBytes() + ", Dir:" + iconUrl + ", " + 
          "Len:" + 
          FileUtils.getFileLength(iconUrl) + ", SDSpace:" + AppStorage.getAvailableSpace() + ", " + "CacheSpace:" + 
          AppStorage.getCacheFreeSpace(this.context), NetworkMonitor.getInstance(this.context).getCurrentNetwork());

        this.listener.onDownloadFailed(this.info);
      }
    }

    return result;
  }

  /**
   * Refreshes the byte sum first. A sum above the total cancels the download and reports the
   * mismatch through checkDownloadBytes, returning false. Exactly the total, or more than 1500 ms
   * since lastProgressTime, returns true: a sum of 500 of 1000 with the last report 2000 ms ago
   * qualifies.
   */
  private boolean shouldNotifyProgress()
  {
    boolean notify = false;

    synchronized (this.threadInfos) {
      updateDownloadedBytes();
    }

    if (this.info.getStartBytes() > getTotalBytes()) {
      cancel();
      checkDownloadBytes();
    }
    else if ((this.info.getStartBytes() == getTotalBytes()) || (System.currentTimeMillis() - this.lastProgressTime > 1500L))
    {
      notify = true;
    }

    return notify;
  }

  /**
   * Runs startDownload synchronously on the caller's thread, at most once. Only PENDING leads to a
   * run and moves to RUNNING; RUNNING and FINISHED are logged and refused; CANCELLED reaches
   * finish through onCancelled. Returns true only when a run happened.
   */
  public boolean execute()
  {
    boolean result = false;

    switch (this.state)
    {
    case RUNNING:
      Logger.error("Cannot execute task: the task is already running.");
      break;
    case FINISHED:
      Logger.error("Cannot execute task: the task has already been executed (a task can be executed only once)");
      break;
    case PENDING:
      this.state = TaskState.RUNNING;
      doInBackground();
      result = true;
      break;
    case CANCELLED:
      onCancelled();
    }

    return result;
  }

  protected Void doInBackground()
  {
    startDownload();
    return null;
  }

  protected void finish(Void result)
  {
    if (this.task != null)
      this.task.onComplete();
  }

  protected void onCancelled()
  {
    finish((Void) null);
  }

  /**
   * True only for a non-empty array whose first element is a Long equal to this download's id; an
   * Integer with the same value does not match.
   */
  public boolean validateArgs(Object[] args)
  {
    boolean valid = (args != null) && (args.length > 0) && ((args[0] instanceof Long)) && (((Long)args[0]).longValue() == this.info.getBytesDownloaded());

    return valid;
  }

  /**
   * Base cancel comes first, then the lock for this id is released; exceptions from unlocking are
   * logged, not thrown.
   */
  public void cancel() {
    synchronized (this) {
      super.cancel();
    }
    try {
      if (this.info != null)
        unlockDownloadId(this.info.getBytesDownloaded());
    }
    catch (Exception e) {
      Logger.logException(e);
    }
  }

  /**
   * Checking has a side effect: if DownloadManager2's queue holds this id, the entry is removed,
   * and when info's state is not 1 the task becomes CANCELLED and true is returned. A second call
   * no longer finds that entry, so afterwards true comes only from the CANCELLED state.
   */
  public boolean isCancelled()
  {
    boolean sCancel = true;
    synchronized (this) {
      if (this.state == TaskState.CANCELLED) {
        Logger.warn(this.info.getBytesDownloaded() + "shouldCancel mStatus " + this.state);
      }
      else
      {
        List list = DownloadManager2.getInstance(this.context).getQueue();
        if (list.contains(Long.valueOf(this.info.getBytesDownloaded()))) {
          list.remove(Long.valueOf(this.info.getBytesDownloaded()));
          if (this.info.getState() != 1) {
            this.state = TaskState.CANCELLED;
            return sCancel;
          }
        }

        if (this.state != TaskState.CANCELLED) {
          sCancel = false;
        }
      }

      return sCancel;
    }
  }

  /**
   * The tracker is reset and the speed timer stopped only when the tracker is inactive, under
   * info's own monitor.
   */
  public void prepareDownloadInfo() {
    synchronized (this.info) {
      if (!this.info.isTrackerActive()) {
        this.info.resetTracker();
        this.info.stopSpeedTimer();
      }
    }
  }

  /**
   * Priority is changed under the threadInfos lock that the scans in assignHelpThread and the
   * callbacks also hold, then written through updateState.
   */
  public void markThreadPending(DownloadThreadInfo threadInfo) {
    synchronized (this.threadInfos) {
      threadInfo.setPriority(1);
    }
    DownloadThreadDao.getInstance(this.context).updateState(threadInfo);
  }

  /**
   * Marks the record active and, at most every 1500 ms or at completion, stores its progress and
   * reports through onDownloadPause, resetting the throttle clock. An info state of 2 then cancels
   * the download.
   */
  public void retryThread(DownloadThreadInfo threadInfo) {
    threadInfo.setPriority(1);

    if (shouldNotifyProgress()) {
      int updatedRows = DownloadThreadDao.getInstance(this.context).updateThread(threadInfo, false);
      if (updatedRows < 1) {
        Logger.warn(" thread table update process failed! " + threadInfo);
      }
      this.lastProgressTime = System.currentTimeMillis();
      this.listener.onDownloadPause(this.info);
    }

    if (this.info.getState() == 2) {
      Logger.error("download state is waiting,canceled! " + this);
      cancel();
    }
  }

  /**
   * Finds work for a worker that finished, or starts a new worker when thread is null. Sources, in
   * order: a queued record; otherwise a scan that restarts or queues failed records and picks a
   * running record to split; then the queue again. Returns true when a record was assigned.
   */
  public boolean assignHelpThread(DownloadThread thread)
  {
    DownloadThreadInfo tohelpThread = null;
    DownloadThreadInfo newThreadInfo = null;
    long maxHelpBytes = 0L;
    boolean result = false;
    synchronized (this) {
      boolean start = false;
      tohelpThread = (DownloadThreadInfo)this.pendingQueue.poll();
      if (tohelpThread == null)
      {
        // The scan compares each priority-1 record's remaining span, rangeTo minus rangeFrom, with
        // the span of the priority-1 record seen before it to choose the one to split.
        for (DownloadThreadInfo t : (List<DownloadThreadInfo>) this.threadInfos) {
          if (t.getPriority() == 1) {
            Logger.info(t + " require download " + (t.getRangeTo() - t.getRangeFrom()) + ", totoal " + t
              .getThreadSize());
           if (maxHelpBytes < t.getRangeTo() - t.getRangeFrom())
            {
              tohelpThread = t;
            }
            maxHelpBytes = t.getRangeTo() - t.getRangeFrom();
          }
          else if (t.getPriority() == 4)
          {
            // Failed records restart only while below maxThreads; startThread raises runningCount,
            // so later failed records in the same scan may be queued instead.
            if (this.maxThreads > this.runningCount) {
              t.setPriority(1);
              startThread(t);
            }
            else {
              this.pendingQueue.offer(t);
            }
          }
        }
      }
      else {
        start = true;
        Logger.info("Get the threadinfo [" + tohelpThread + "] from queue, start to download!");
      }

      // Records queued by the scan above can be taken here within the same call.
      if (tohelpThread == null) {
        tohelpThread = (DownloadThreadInfo)this.pendingQueue.poll();
        if (tohelpThread != null) {
          start = true;
          Logger.info("Get the failed threadinfo [" + tohelpThread + "] from queue, start to download!");
        }

      }
      else
      {
        Logger.info("Prepare help the downloading threadinfo [" + tohelpThread + "] !");
      }

      if (tohelpThread != null) {
        boolean setRangeToChanged = false;

        // A queued record is resumed whole rather than split.
        if (start) {
          newThreadInfo = tohelpThread;
        }
        else
        {
          // Only a running record with more than 512 KiB left is split, and the new record takes
          // the upper half. Example: rangeFrom 0 and rangeTo 4,000,000 give a span of 4,000,000,
          // so the new record covers 2,000,000 to 4,000,000 with threadSize 2,000,001.
          maxHelpBytes = tohelpThread.getRangeTo() - tohelpThread.getRangeFrom();
          if ((tohelpThread.getPriority() == 1) && (maxHelpBytes > 524288L))
          {
            setRangeToChanged = true;
            newThreadInfo = new DownloadThreadInfo();
            newThreadInfo.setAid(this.info.getBytesDownloaded());
            newThreadInfo.setTid(this.threadInfos.size());
            newThreadInfo.setCurrentBytes(0L);
            newThreadInfo.setRangeFrom(tohelpThread.getRangeTo() - maxHelpBytes / 2L);
            newThreadInfo.setRangeTo(tohelpThread.getRangeTo());
            newThreadInfo.setThreadSize(newThreadInfo.getRangeTo() - 
              newThreadInfo.getRangeFrom() + 1L);
            // A row id of 0 or less means the record was not stored, so no helper starts.
            long rowId = DownloadThreadDao.getInstance(this.context).insert(newThreadInfo);
            if (rowId > 0L) {
              synchronized (this.threadInfos) {
                this.threadInfos.add(newThreadInfo);
              }
            }
            else {
              newThreadInfo = null;
              Logger.error("Add help thread info failed!");
            }
          }
        }

        if (newThreadInfo != null) {
          if (setRangeToChanged) {
            synchronized (this.threadInfos) {
              // The working record is told its new end, 1,999,999 in the example. If it refuses,
              // the new record is dropped from the list and from the table.
              boolean accepted = tohelpThread.startHelperThread(newThreadInfo.getRangeFrom() - 1L, newThreadInfo
                .getThreadSize());
              if (accepted) {
                DownloadThreadDao.getInstance(this.context).updateThread(tohelpThread, false);
              }
              else {
                this.threadInfos.remove(newThreadInfo);
                DownloadThreadDao.getInstance(this.context).deleteThread(newThreadInfo);
                newThreadInfo = null;
              }
            }

            Logger.info(" tohelpThread [" + tohelpThread + "] setRangeToChanged " + true + "!");
          }
        }
        else {
          Logger.error("Do not reach help-thread-threshold(" + maxHelpBytes + "), end!");
        }
      }
    }

    // Launching happens outside this object's monitor.
    if (newThreadInfo != null) {
      Logger.info("Start help-thread with threadinfo [" + newThreadInfo + "]!");
      newThreadInfo.setPriority(1);
      // With a calling worker, the new record runs on that worker's thread inside this call and
      // runningCount stays unchanged; otherwise a new worker is started and counted.
      if (thread == null) {
        startThread(newThreadInfo);
      } else {
        thread.setTask(newThreadInfo);
        thread.run();
      }
      result = true;
    }

    return result;
  }

  /**
   * The record is stored as finished before the worker looks for more work. If none is found the
   * worker stops counting, and the download ends only when no record is left at priority 1: bytes
   * are verified, finish is reported unless cancelled, and the lock is released.
   */
  public void onThreadCompleted(DownloadThreadInfo downloadThreadInfo, DownloadThread thread)
  {
    synchronized (this.threadInfos) {
      downloadThreadInfo.setPriority(5);
    }

    DownloadThreadDao.getInstance(this.context).updateThread(downloadThreadInfo, true);

    Logger.error(downloadThreadInfo.getTid() + " download Completed!");
    if (!assignHelpThread(thread)) {
      decrementRunning();

      synchronized (this.threadInfos) {
        for (DownloadThreadInfo _t : (List<DownloadThreadInfo>) this.threadInfos) {
          if (_t.getPriority() == 1) {
            return;
          }
        }
      }

      // On a mismatch checkDownloadBytes has already reported failure when a listener exists, so
      // only the lock is released here.
      if (!checkDownloadBytes()) {
        unlockDownloadId(getAppId());
        return;
      }

      this.info.stopTracker();
      String speed = this.info.getProgressText();
      this.info.fillStatusData(NetworkMonitor.getInstance(this.context).getWapFlag(), speed, NetworkMonitor.getInstance(this.context).getCurrentNetwork());
      Logger.error(this.info.getAppName() + " download speed:" + speed);

      if (this.listener != null) {
        if (!isCancelled())
          this.listener.onDownloadFinish(this.info);
        else {
          Logger.error(Process.myTid() + " completed but canceled");
        }
      }
      unlockDownloadId(getAppId());
    }
  }

  /**
   * Marking the range failed (4) lets a later assignHelpThread restart it. The whole download
   * fails only when no record remains at priority 1, even if other failed records are still
   * waiting.
   */
  public void onThreadFailed(DownloadThreadInfo downloadThreadInfo, boolean removeOnCancel)
  {
    decrementRunning();
    synchronized (this.threadInfos) {
      downloadThreadInfo.setPriority(4);
      for (DownloadThreadInfo _t : (List<DownloadThreadInfo>) this.threadInfos) {
        if (_t.getPriority() == 1) {
          return;
        }
      }
    }
    this.info.stopTracker();
    this.listener.onDownloadFailed(this.info);
    unlockDownloadId(getAppId());
  }

  /**
   * When the last active record stops, the byte sum is refreshed and the listener gets
   * onDownloadPause and then onDownloadResume before the lock is released.
   */
  public void onThreadStopped(DownloadThreadInfo threadInfo) {
    decrementRunning();
    DownloadThreadDao.getInstance(this.context).updateThread(threadInfo, false);
    synchronized (this.threadInfos) {
      threadInfo.setPriority(0);
      for (DownloadThreadInfo _t : (List<DownloadThreadInfo>) this.threadInfos) {
        if (_t.getPriority() == 1) {
          return;
        }
      }
    }
    this.info.stopTracker();
    synchronized (this.threadInfos) {
      updateDownloadedBytes();
    }
    this.listener.onDownloadPause(this.info);
    this.listener.onDownloadResume(this.info);
    unlockDownloadId(getAppId());
  }

  /**
   * The cancelled record is stored with priority 0. Once none is left at priority 1, the sum is
   * refreshed and removeOnCancel picks between a failure report and a paused copy.
   */
  public void onThreadCanceled(DownloadThreadInfo threadInfo) {
    decrementRunning();
    synchronized (this.threadInfos) {
      Logger.warn("caceled thread " + threadInfo);
      threadInfo.setPriority(0);
      DownloadThreadDao.getInstance(this.context).updateThread(threadInfo, true);

      for (DownloadThreadInfo _t : (List<DownloadThreadInfo>) this.threadInfos) {
        if (_t.getPriority() == 1) {
          Logger.warn("unCanceled thread " + _t + " state " + _t.getPriority());
          return;
        }
      }
      updateDownloadedBytes();
    }
    this.info.stopTracker();
    if (this.removeOnCancel)
      this.listener.onDownloadFailed(this.info);
    else {
      // The copy carries state 3, so the shared info's state is left unchanged.
      DownloadInfo pauseInfo = this.info.copy();
      pauseInfo.setState(3);
      this.listener.onDownloadPause(pauseInfo);
    }

    // The record's aid equals this download's id, since every record is created or loaded with it.
    unlockDownloadId(threadInfo.getAid());

    Logger.debug("canceled download DownloadInfo  " + 
      this.info.getBytesDownloaded() + "/" + this.info
      .getStartBytes() + "/" + 
      this.info.getState() + "/" + this.info
      .getFileSize() + "/" + this.info
      .getTotalSize() + "/" + this.removeOnCancel);
  }
}
