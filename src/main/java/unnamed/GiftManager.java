/*
 * A process-wide singleton that caches gift lists and drives claiming, reserving, syncing and the
 * dialogs around them. Per-app group lists for types 1 and 2 and the remote list come from network
 * requests, and the local type 1 and type 2 lists are rebuilt from the GiftDao database after a
 * server sync. Each request's execute() returns a status code, and the methods here wait for it.
 * requestReserveGift is the one exception: it hands its work to a queue. Claim and reserve results
 * update the shared GiftInfo objects and the group maps, then notify status and refresh listeners.
 * A gift count in AppPrefs, capped at 99, is kept in step with the database.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.GiftInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The maps are keyed by boxed Integer ids, which this lint check would otherwise flag in favour of
 * SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class GiftManager {
	/**
	 * This context comes from the first getInstance call and serves every later request, DAO and
	 * preference access.
	 */
	Context context;

	
	private static GiftManager instance;
	/**
	 * 缓存的本地礼包,第二类
	 */
	private List localType2Gifts;
	/**
	 * 缓存的本地礼包，第一类
	 */
	private List localType1Gifts;
	/**
	 * Filled and cleared together by loadRemoteGifts and clearRemoteGifts.
	 */
	private List remoteGifts = new ArrayList();
	private List remoteGiftFlags = new ArrayList();
	/**
	 * 第一类礼包分组
	 */
	private Map firstGroupGifts = new HashMap();
	/**
	 * 第二类礼包分组
	 */
	private Map secondGroupGifts = new HashMap();

	
	private GiftDao giftDb;

	private int giftType;

	/**
	 * Maps a gift id to its GiftInfo for game-gift claims in progress. obtainGift adds an entry
	 * and removes it on success, code 0, exhausted retries and error outcomes, but keeps it while
	 * a retry is scheduled.
	 */
	private Map reservedGiftIds;

	/**
	 * Becomes true once a server sync returns 200 or 204, and while it is true syncGifts skips the
	 * server unless refresh is asked for. It is also the monitor that serializes syncGifts.
	 */
	private AtomicBoolean localLoading;
	/**
	 * Becomes true after a successful remote load, and is also the monitor that serializes
	 * loadRemoteGifts.
	 */
	private AtomicBoolean remoteLoaded;

	/**
	 * Serializes the look-up-then-insert in saveGiftToDb so two claims of the same gid cannot both
	 * find it missing and insert twice.
	 */
	private Object dbLock = new Object();

	/**
	 * These listeners get onGiftAdded through notifyGiftUpdated after claims, and onGiftRemoved
	 * through notifyGiftChanged after reserve requests.
	 */
	private List<GiftListener> statusListeners = new ArrayList<GiftListener>();
	/**
	 * Called with the group type each time updateGiftInLists has replaced gifts in the group maps.
	 */
	private List<ProgressListener2> refreshListeners = new ArrayList<ProgressListener2>();

	private GiftManager(Context c) {
		context = c;
		localType2Gifts = new ArrayList();
		localType1Gifts = new ArrayList();
		reservedGiftIds = new HashMap();
		localLoading = new AtomicBoolean(false);
		remoteLoaded = new AtomicBoolean(false);
		giftDb = GiftDao.getInstance(getContext());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. Later context
	 * arguments are ignored.
	 */
	public synchronized static GiftManager getInstance(Context context) {
		if (instance == null) {
			instance = new GiftManager(context);
		}
		return instance;
	}
	
	/**
	 * Each list and map getter returns the live cached object, so callers see later clears and
	 * refills made by sync, remove and update calls.
	 */
	public List getLocalType2Gifts() {
		return localType2Gifts;
	}

	public List getLocalType1Gifts() {
		return localType1Gifts;
	}


	public List getRemoteGifts() {
		return remoteGifts;
	}

	public List getRemoteGiftFlags() {
		return remoteGiftFlags;
	}

	public int getGiftType() {
		return giftType;
	}

	/**
	 * Keyed by the appId given to fetchGiftPage; a group that has not been fetched yet returns
	 * null.
	 */
	public List getSecondGroupGifts(int groupType) {
		return (List) this.secondGroupGifts.get(groupType);
	}

	public Map getSecondGroupMap() {
		return secondGroupGifts;
	}

	public List getFirstGroupGifts(int groupType) {
		return (List) this.firstGroupGifts.get(groupType);
	}

	public Map getFirstGroupMap() {
		return firstGroupGifts;
	}

	public void setGiftType(int type) {
		this.giftType = type;
	}

	/**
	 * 保存当前正在执行的请求
	 */
	volatile CachedRequest currentRequest;

	/**
	 * Non-null only while obtainGift or ObtainGiftRunnable2 waits on its request. The field is
	 * volatile, so other threads see it being set and cleared.
	 */
	public CachedRequest getCurrentRequest() {
		return currentRequest;
	}

	/**
	 * Runs a GiftLoader with the request arguments appId, 0, 20 and type, writing the page into
	 * result, and returns the status code. On 200 the result list itself is stored as the appId
	 * group, for example type 2 and appId 17 gives secondGroupGifts[17] = result. Types other than
	 * 1 or 2 are fetched but not cached.
	 */
	public int fetchGiftPage(int appId, List result, EventSink el, String path,
			int type, int page) {
		GiftLoader loader = new GiftLoader(getContext());
		loader.setListener(el);
		loader.setPath(path);
		int err = loader
				.setRequestArgs(appId, 0, 20, type)
				.setResponseArgs(result, page).execute();
		// On any other status the group already cached for appId stays as it was.
		if (200 == err) {
			switch (type) {
			case 1:
				this.firstGroupGifts.put(appId, result);
				break;
			case 2:
				this.secondGroupGifts.put(appId, result);
				break;
			}
		}
		return err;
	}

	/**
	 * Null and duplicate listeners are ignored, so a listener added twice is notified once.
	 */
	public void addRefreshListener(ProgressListener2 pl) {
		synchronized (this.refreshListeners) {
			if ((pl != null) && (!this.refreshListeners.contains(pl)))
				this.refreshListeners.add(pl);
		}
	}

	public void removeRefreshListener(ProgressListener2 pl) {
		synchronized (this.refreshListeners) {
			if (pl != null)
				this.refreshListeners.remove(pl);
		}
	}

	/**
	 * Runs every callback while holding the list lock, so add and remove calls on other threads
	 * wait until the loop ends.
	 */
	private void notifyRefreshListeners(int type) {
		synchronized (this.refreshListeners) {
			Iterator iter = this.refreshListeners.iterator();
			while (iter.hasNext()) {
				ProgressListener2 pl = (ProgressListener2) iter.next();
				pl.onProgress(type);
			}
		}
	}

	/**
	 * Fetches the remote list at most once unless force is true. Concurrent callers wait on
	 * remoteLoaded and then skip the fetch if the first call succeeded. The results go into
	 * temporary lists first, so a failed request leaves the old cache and flag untouched.
	 */
	public void loadRemoteGifts(boolean force) {
		synchronized (this.remoteLoaded) {
			if ((force) || (!this.remoteLoaded.get())) {
				RemoteGiftListRequest loader = new RemoteGiftListRequest(getContext());
				List<GiftInfo> gifts = new ArrayList();
				List<Integer> flags = new ArrayList();
				int err = loader.setResponseArgs(gifts, flags).execute();
				if (err == 200) {
					// clearRemoteGifts also resets the flag, which is set back to true once both
					// lists are refilled.
					clearRemoteGifts();
					this.remoteGifts.addAll(gifts);
					this.remoteGiftFlags.addAll(flags);
					this.remoteLoaded.set(true);
				}
			}
		}
	}

	/**
	 * Resetting remoteLoaded makes the next non-forced loadRemoteGifts call fetch again.
	 */
	public void clearRemoteGifts() {
		this.remoteGifts.clear();
		this.remoteGiftFlags.clear();
		this.remoteLoaded.set(false);
	}

	/**
	 * Forces a server sync and rebuilds the type 2 list, then rebuilds type 1. If the first sync
	 * got 200 or 204, the second call skips the server because localLoading is now set.
	 */
	public void refreshGifts(String path) {
		syncGifts(true, path, 2);
		loadGiftsOfType(path, 1);
	}

	public void loadGiftsOfType(String path, int type) {
		syncGifts(false, path, type);
	}

	/**
	 * When refresh is true or no sync has succeeded yet, uploads every stored gift and lets
	 * giftDb.syncGifts apply the server's data and codes. In all cases it then rebuilds the cached
	 * list for type from the database, newest obtain_time first, and stores the total count capped
	 * at 99.
	 */
	public void syncGifts(boolean refresh, String path, int type) {
		List gifts;
		synchronized (this.localLoading) {
			if ((refresh) || (!this.localLoading.get())) {
				gifts = this.giftDb.queryAll();
                List data = new ArrayList();
				List codes = new ArrayList();

				MyGiftsRequest loader = new MyGiftsRequest(getContext());
				loader.setPath(path);
				int err = loader.setRequestArgs(new Object[] { gifts })
						.setResponseArgs(data, codes).execute();
				// clearLocalGifts empties both cached lists and resets localLoading before the
				// database is rewritten, and the flag is set again right after.
				if (err == 200) {
					clearLocalGifts();
					giftDb.syncGifts(data, codes);
					this.localLoading.set(true);
					AppPrefs.getInstance(getContext()).setSyncLocalGift(true);
				} else if (err == 204) {
					this.localLoading.set(true);
					AppPrefs.getInstance(getContext()).setSyncLocalGift(true);
				}
			}
			// type is an int, so this WHERE fragment contains only digits. Types other than 1 or 2
			// are queried but update no list.
			String where = "gift_type = " + type;
			List giftDbs = this.giftDb.queryWhere(where, null, null, "obtain_time DESC");
			if (giftDbs != null) {
				switch (type) {
				case 1:
					this.localType1Gifts.clear();
					this.localType1Gifts.addAll(giftDbs);
					break;
				case 2:
					this.localType2Gifts.clear();
					this.localType2Gifts.addAll(giftDbs);
					break;
				}
			}
			// The count covers all types: 120 stored rows store 99, 5 store 5, and a null result
			// stores 0.
			List gift_sum = giftDb.queryWhere(null, null, null, "obtain_time DESC");
			if (gift_sum != null) {
				if (99 <= gift_sum.size())
					AppPrefs.getInstance(context).setGiftCount(99);
				else {
					AppPrefs.getInstance(context).setGiftCount(gift_sum.size());
				}
			} else
				AppPrefs.getInstance(context).setGiftCount(0);
		}
	}

	private void clearLocalGifts() {
		this.localType2Gifts.clear();
		this.localType1Gifts.clear();
		this.localLoading.set(false);
	}

	/**
	 * Deletes the gift's rows, rebuilds the cached list matching its flag (1 or 2) and refreshes
	 * the capped count, the same way syncGifts ends. A null gift does nothing.
	 */
	public void removeGiftFromCache(GiftInfo gift) {
		if (gift != null) {
			// sqlEscapeString quotes and escapes the id, so id 42 gives gid='42'.
			String where = "gid=" + DatabaseUtils.sqlEscapeString(String.valueOf(gift.getId()));
			this.giftDb.deleteWhere(where);
			String typeWhere = "gift_type = " + gift.getFlag();
			List gifts = this.giftDb.queryWhere(typeWhere, null, null,
					"obtain_time DESC");
			switch (gift.getFlag()) {
			case 1:
				this.localType1Gifts.clear();
				this.localType1Gifts.addAll(gifts);
				break;
			case 2:
				this.localType2Gifts.clear();
				this.localType2Gifts.addAll(gifts);
				break;
			}
			List gift_sum = this.giftDb.queryWhere(null, null, null,
					"obtain_time DESC");
			if (gift_sum != null) {
				if (99 <= gift_sum.size())
					AppPrefs.getInstance(getContext()).setGiftCount(99);
				else
					AppPrefs.getInstance(getContext()).setGiftCount(gift_sum.size());
			} else
				AppPrefs.getInstance(getContext()).setGiftCount(0);
		}
	}

	/**
	 * Claims one gift. The request writes its response into gift and info, and the outcome then
	 * depends on the status and on gift.getCode(). Code 1 with a non-empty url saves the gift,
	 * updates the other groups, notifies listeners, adds one score point and raises the capped
	 * count. It then handles the task result by info.getSync(): 0 shows it, 1 polls, and -1 logs
	 * and may toast or refresh tasks. Code 2 schedules a retry after gift.getPosition()
	 * milliseconds while rank is above 0.
	 */
	public void obtainGift(int type, GiftInfo gift, boolean isGameGift,
			String path, MarketActivity activity) {
		// Recorded before the request so that isGiftReserved is already true while it runs.
		if (isGameGift) {
			this.reservedGiftIds.put(gift.getId(), gift);
		}

		TaskSyncInfo info = new TaskSyncInfo();
		GetGiftRequest loader = new GetGiftRequest(getContext());
		loader.setPath(path);
		currentRequest = loader;
		JSONObject jsonObj = new JSONObject();
		try {
			// When task T7 exists its id is sent as taskId; otherwise an empty JSON object goes
			// with the request.
			TaskInfo task = TaskManager.getInstance(activity).findTask("T7");
			if (task != null) {
				jsonObj.put("taskId", String.valueOf(task.getTaskId()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// isGameGift is sent as 1 or 0, and the response fills gift and info in place, which is
		// why their fields are read afterwards.
		int errCode = loader
				.setRequestArgs(gift.getId(), isGameGift ? 1 : 0, jsonObj)
				.setResponseArgs(gift, info).execute();
		currentRequest = null;
		if (errCode == 200) {
			if (gift != null) {
				if ((gift.getCode() == 1) && (!StringUtils.isEmpty(gift.getUrl()))) {
					saveGiftToDb(gift);
					this.reservedGiftIds.remove(gift.getId());
					// type is the group key the claim came from; the other groups get the claimed
					// object in place of their copies.
					updateGiftInLists(type, gift);
					notifyGiftUpdated(gift);
					TaskPointManager.getInstance().addScore(1L);
					AppPrefs prefs = AppPrefs.getInstance(getContext());
					// Raises the stored count without querying the database and never goes past
					// 99: 98 becomes 99, and 99 stays 99.
					if (prefs.getGiftCount() < 99)
						prefs.setGiftCount(prefs.getGiftCount() + 1);
					if (info.getSync() == 0) {
						showTaskResult(activity, info);
					} else if (info.getSync() == 1) {
						pollTaskResult(info, activity);
					} else if (info.getSync() == -1) {
						Logger.e("TaskResult:" + info.getFinishTime());
						if (TaskManager.getInstance(getContext()).isErrorCode(
								info.getCode()))
							activity.showToastSafe(getContext().getString(
									R.string.task_user_info_error),
									Toast.LENGTH_SHORT);
						if (info.getCode() == 53003)
							TaskManager.getInstance(getContext()).refreshTasks();
					}
				} else if (gift.getCode() == 0) {
					this.reservedGiftIds.remove(gift.getId());

					notifyGiftUpdated(gift);
				} else if (gift.getCode() == 2) {
					// GiftRetryTask lowers rank by one before each retry. If the response leaves
					// rank as it is, rank 2 allows two retries, and a third code 2 forces code 0.
					if (gift.getRank() > 0) {
						// Each retry creates a new Timer and its background thread, and obtainGift
						// then runs again on that thread.
						Timer timer = new Timer();
						timer.schedule(new GiftRetryTask(this, gift, type, path,
								activity), gift.getPosition());
					} else {
						this.reservedGiftIds.remove(gift.getId());
						gift.setCode(0);
						notifyGiftUpdated(gift);
					}
				}
			}
		} else {
			// A 404 marks the gift with level 3 and code 0 and shows the deleted toast; every
			// non-200 status drops the reservation and notifies listeners.
			if (errCode == 404) {
				this.reservedGiftIds.remove(gift.getId());
				gift.setLevel(3);
				gift.setCode(0);
				activity.showToastSafe(activity
						.getString(R.string.toast_gift_deleted),
						Toast.LENGTH_SHORT);
			} else {
				this.reservedGiftIds.remove(gift.getId());
			}
			notifyGiftUpdated(gift);
		}
	}

	/**
	 * 轮询任务结果
	 */
	private void pollTaskResult(TaskSyncInfo info, MarketActivity activity) {
		// Stops once the request count reaches 50, and any non-200 status also ends polling with
		// no message. Reply code 0 raises the count and recurses, so three code-0 replies followed
		// by a 1 make four requests, each after its own wait. Code 1 shows infoSec's result, and
		// other codes log and may toast or refresh tasks.
		if (info.getRequestCount() < 50) {
			try {
				// The wait is in seconds and blocks the calling thread, so a wait of 3 sleeps 3000
				// ms.
				Thread.sleep((info.getQueryWait() * 1000));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			TaskSyncInfo infoSec = new TaskSyncInfo();
			SyncTaskResultRequest loader = new SyncTaskResultRequest(activity);
			int code = loader
					.setRequestArgs(info.getSyncLogid(), info.getRequestCount())
					.setResponseArgs(infoSec).execute();
			if (code == 200) {
				switch (infoSec.getCode()) {
				case 0:
					Logger.e("TaskResult:" + info.getFinishTime());
					info.incrementRequestCount();
					pollTaskResult(info, activity);
					break;
				case 1:
					showTaskResult(activity, infoSec);
					break;
				default:
					Logger.e("TaskResult:" + info.getFinishTime());
					if (TaskManager.getInstance(getContext()).isErrorCode(
							info.getCode()))
						activity.showToastSafe(getContext().getResources()
								.getString(R.string.task_user_info_error),
								Toast.LENGTH_SHORT);
					if (info.getCode() == 53003)
						TaskManager.getInstance(getContext()).refreshTasks();
					break;
				}
			}
		}
	}

	/**
	 * 领礼包成功，弹提示
	 */
	private void showTaskResult(MarketActivity activity, TaskSyncInfo info) {
		// Adds a success message to TaskManager: a total of -1 or 1 gives the plain text with the
		// points, and other totals give finished-of-total progress, for example 2 of 5. If the
		// task type is known, its counts and finish time are updated, the points are added and
		// task listeners are notified.
		TaskManager tm = TaskManager.getInstance(activity);
		switch (info.getTotalQty()) {
		case 0:
			// There is no break here, so a total of 0 is logged and then gets the same plain
			// message as 1.
			Logger.e("res data totalQty error!");
		case -1:
		case 1:
			tm.addAction(activity.getString(R.string.task_toast_gift_ok,
					info.getPoint()));
			break;
		default:
			tm.addAction(activity.getString(
					R.string.task_toast_gift_ok_progress,
					info.getFinishedQty(), info.getTotalQty(), info.getPoint()));
			break;
		}

		// update data
		TaskInfo task = TaskManager.getInstance(activity).findTask(
				info.getTaskType());
		if (task != null) {
			task.setFinishedNum(info.getFinishedQty());
			task.setTotalNum(info.getTotalQty());
			task.setFinishTime(info.getFinishTime());
			TaskPointManager.getInstance().addPoints(
					info.getPoint());
			tm.notifyListeners();
		}
	}

	/**
	 * Picks the group for groupType from the first map (type 1) or the second (type 2) and claims
	 * the gift at index. groupType is passed on as obtainGift's type, and a missing group or an
	 * index past the end does nothing.
	 */
	public void obtainGiftAt(int groupType, int index, boolean isGameGift,
			String path, MarketActivity activity, int type) {
		List gifts = null;
		switch (type) {
		case 1:
			gifts = getFirstGroupGifts(groupType);
			break;
		case 2:
			gifts = getSecondGroupGifts(groupType);
			break;
		}
		if ((gifts != null) && (gifts.size() > index))
			obtainGift(groupType, (GiftInfo) gifts.get(index), isGameGift,
					path, activity);
	}

	/**
	 * The navigation path is read here, before the queued task runs.
	 */
	public void requestReserveGift(int type, GiftInfo gift, int size,
			MarketActivity activity) {
		String path = NavigationPath.getPath();
		HighPriorityTaskQueue.execute(new ObtainGiftRunnable2(this, path, gift,
				size, type, activity));
	}

	/**
	 * In the map chosen by newGift's flag, replaces every entry whose id equals newGift's in all
	 * groups except the one keyed by type. For example, with flag 1 and type 7, groups 3 and 9 get
	 * the new object and group 7 is left alone. It then notifies refresh listeners with type, even
	 * when the flag is neither 1 nor 2.
	 */
	void updateGiftInLists(int type, GiftInfo newGift) {
		switch (newGift.getFlag()) {
		case 1:
			Iterator ite = this.firstGroupGifts.keySet().iterator();
			while (ite.hasNext()) {
				int key = ((Integer) ite.next()).intValue();
				if ((newGift != null) && (key != type)) {
					List gifts = (List) this.firstGroupGifts.get(key);
					for (int i = 0; i < gifts.size(); i++) {
						if (((GiftInfo) gifts.get(i)).getId().equals(
								newGift.getId())) {
							gifts.set(i, newGift);
						}
					}
				}
			}
			break;
		case 2:
			Iterator it = this.secondGroupGifts.keySet().iterator();
			while (it.hasNext()) {
				int key = ((Integer) it.next()).intValue();
				if ((newGift != null) && (key != type)) {
					List gifts = (List) this.secondGroupGifts.get(key);
					for (int i = 0; i < gifts.size(); i++) {
						if (((GiftInfo) gifts.get(i)).getId().equals(
								newGift.getId())) {
							gifts.set(i, newGift);
						}
					}
				}
			}
			break;
		}
		notifyRefreshListeners(type);
	}

	/**
	 * Uses the same group lookup as obtainGiftAt, then hands the gift to requestReserveGift with
	 * groupType as its type.
	 */
	public void reserveGiftAt(int groupType, int index, int size,
			MarketActivity activity, String path, int type) {
		List gifts = null;
		switch (type) {
		case 1:
			gifts = getFirstGroupGifts(groupType);
			break;
		case 2:
			gifts = getSecondGroupGifts(groupType);
			break;
		}
		if ((gifts != null) && (gifts.size() > index))
			requestReserveGift(groupType, (GiftInfo) gifts.get(index), size,
					activity);
	}

	/**
	 * Both show methods post a runnable through the activity, which builds and shows the dialog
	 * when it runs.
	 */
	public void showObtainSuccessDialog(GiftInfo gift, MarketActivity ma) {
		ma.post(new ObtainSuccessDialogRunnable(this, ma, gift));
	}

	public void showReserveSuccessDialog(GiftInfo gift, MarketActivity ma) {
		ma.post(new ReserveSuccessDialogRunnable(this, ma, gift));
	}

	/**
	 * Builds the dialog without showing it. Its content click goes to a GiftDialogClickListener
	 * that carries downloadState as its state. An empty title falls back to the exit-dialog title,
	 * and game gifts get no negative button.
	 */
	final BaseDialog buildGiftDialog(String title, String content,
			String pos, int downloadState, GiftInfo gift, boolean isGameGift,
			MarketActivity activity) {
		title = StringUtils.isEmpty(title) ? activity
				.getString(R.string.dialog_exit_title) : title;
		DialogBuilder builder = new DialogBuilder(activity);
		if (isGameGift) {
			builder.setNegativeVisible(false);
		} else {
			builder.setNegativeVisible(true).setNegativeText(
					activity.getString(R.string.cancel));
		}
		return builder
				.setTitle(title)
				.setMessage(content)
				.setContentClickListener(
						new GiftDialogClickListener(this, downloadState, gift,
								activity, isGameGift)).setPositiveText(pos)
				.getDialog();
	}

	/**
	 * Returns true only when the app for the gift's getTip package is installed, and does nothing
	 * else in that case. Otherwise it looks up the download for getStartTime. No download or state
	 * 0 shows a dialog whose click starts the download. States 1, 2, 4, 8 and 9 show the download
	 * toast, 3 restarts the download and then toasts, 5 shows an install dialog, and any other
	 * state returns at once.
	 */
	public boolean obtainGiftOrDownload(GiftInfo gift, MarketActivity activity) {
		boolean isInstalled = false;
		if (gift != null) {
			String packageName = gift.getTip();
			String dstTitle;
			String dstMessage;
			String dstPosText;
			if (AppManager.getInstance(activity).isInstalled(packageName)) {
				isInstalled = true;
			} else {
				Integer downloadState = DownloadManager2.getInstance(activity)
						.getDownloadState(gift.getStartTime());
				dstTitle = "";
				dstMessage = "";
				dstPosText = "";
				if (downloadState != null && downloadState.intValue() != 0) {
					switch (downloadState) {
					case 1:
					case 2:
					case 4:
					case 8:
					case 9:
						break;
					case 3:
						DownloadManager2.getInstance(activity).restartDownload(activity,
								gift.getStartTime());
						break;
					case 5:
						// getSize picks the wording: 1 uses the obtain texts, 2 the reserve texts,
						// and anything else an empty title and message.
						if (gift.getSize() == 1) {
							dstTitle = activity
									.getThemeString(R.string.gift_obtain);
							dstMessage = activity
									.getString(R.string.gift_dlg_obtain_downloaded);
						} else if (gift.getSize() == 2) {
							dstTitle = activity
									.getThemeString(R.string.gift_reserve);
							dstMessage = activity
									.getString(R.string.gift_dlg_reserve_downloaded);
						} else {
							dstTitle = "";
							dstMessage = "";
						}
						buildGiftDialog(dstTitle, dstMessage,
								activity.getString(R.string.install),
								5, gift, false, activity).show();
						return isInstalled;
					default:
						return isInstalled;
					}

					// Sizes 1 and 2 give the same toast text; any other size shows an empty toast.
					if (gift.getSize() == 1)
						dstMessage = activity
								.getString(R.string.gift_toast_download);
					else if (gift.getSize() == 2) {
						dstMessage = activity
								.getString(R.string.gift_toast_download);
					}
					activity.showToastSafe(dstMessage, Toast.LENGTH_SHORT);
				} else {
					if (gift.getSize() == 1) {
						dstTitle = activity
								.getThemeString(R.string.gift_obtain);
						dstMessage = activity
								.getString(R.string.gift_dlg_obtain_download);
						dstPosText = activity
								.getThemeString(R.string.gift_downloaded);
					} else if (gift.getSize() == 2) {
						dstTitle = activity
								.getThemeString(R.string.gift_reserve);
						dstMessage = activity
								.getString(R.string.gift_dlg_reserve_download);

						dstPosText = activity
								.getThemeString(R.string.gift_downloaded);
					}
					buildGiftDialog(dstTitle, dstMessage, dstPosText,
							0, gift, false, activity).show();
				}
			}
		}

		return isInstalled;
	}

	/**
	 * 0领取 1预约 2取消
	 * 
	 * @param type
	 * @param activity
	 */
	public void showGiftFailToast(int type, MarketActivity activity) {
		// Type 3 uses the game-gift reserve failure text, and an unlisted type shows an empty
		// toast.
		String msg = "";
		switch (type) {
		case 0:
			msg = activity.getString(R.string.gift_obtain_dlg_content_faile);
			break;
		case 1:
			msg = activity.getString(R.string.gift_reserve_dlg_content_faile);
			break;
		case 2:
			msg = activity
					.getString(R.string.gift_cancel_reserve_dlg_content_faile);
			break;
		case 3:
			msg = activity.getString(R.string.game_gift_reserve_fail_toast);
			break;
		}
		activity.showToastSafe(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 礼包领取、预约、取消预约中显示加载提示对话框
	 * 
	 * @param type
	 *            0领取 1预约 2取消
	 * @param activity
	 *            上下文
	 */
	public void showGiftProgressDialog(int type, MarketActivity activity) {
		// An unlisted type shows the loading dialog with an empty message.
		String msg = "";
		switch (type) {
		case 0:
			msg = activity.getString(R.string.game_gift_obtaining);
			break;
		case 1:
			msg = activity.getString(R.string.game_gift_reserving);
			break;
		case 2:
			msg = activity.getString(R.string.game_gift_cancel_reserving);
			break;
		}
		LoadingDialog builder = new LoadingDialog(activity);
		builder.setMessage(msg);
		builder.show();
	}

	/**
	 * 消除对话框
	 * 
	 * @param activity
	 *            MarketActivity
	 */
	public void dismissDialogs(MarketActivity activity) {
		activity.dismissAllDialogSafe();
	}

	/**
	 * obtainGift calls this on success and on failure, so listeners tell the outcomes apart by the
	 * gift's code and level.
	 */
	private void notifyGiftUpdated(GiftInfo gift) {
		if (statusListeners != null) {
			for (GiftListener listener : statusListeners) {
				listener.onGiftAdded(gift);
			}
		}
	}

	/**
	 * ObtainGiftRunnable2 calls this after reserve results, whether they succeeded or not.
	 */
	final void notifyGiftChanged(GiftInfo gift) {
		if (statusListeners != null) {
			for (GiftListener listener : statusListeners) {
				listener.onGiftRemoved(gift);
			}
		}
	}

	/**
	 * Colours a span from character 4 as long as the count's digits, so count 123 colours
	 * characters 4 to 7. The formatted string must put the number at index 4.
	 */
	public CharSequence buildReserveCountText(int count, MarketActivity activity) {
		String text = activity.getString(R.string.gift_reserve_count, count);
		String value = String.valueOf(count);
		int len = value != null ? value.length() : 0;
		int begin = 4;
		int end = begin + len;
		return StringUtils.applyColor(text,
				activity.getThemeColor(R.color.gift_list_surplus), begin, end);
	}

	/**
	 * True only when both activities are non-null and the current activity, looked up with
	 * argument true, equals the given one.
	 */
	public boolean isCurrentActivity(MarketActivity activity) {
		MarketActivity current = MarketActivity.getCurrentActivity(true);
		if ((current == null) || (activity == null))
			return false;
		return current.equals(activity);
	}

	// 礼包不在数据库中时保存到数据库
	public void saveGiftToDb(GiftInfo gift) {
		// Inserts only when no row with this gid exists, so repeated claims keep the first stored
		// copy.
		if (gift != null) {
			synchronized (dbLock) {
				String where = "gid=" + DatabaseUtils.sqlEscapeString(String.valueOf(gift.getId()));
				GiftInfo old = (GiftInfo) GiftDao.getInstance(getContext())
						.findFirst(where);
				if (old == null) {
					GiftDao.getInstance(getContext()).insert(gift);
				}
			}
		}
	}

	// 复制礼包码到剪贴板
	public void copyGiftCode(GiftInfo gift, MarketActivity activity) {
		// When the gift has no url, the stored row's url is written into gift before copying, so
		// the caller's object changes too. Otherwise the gift's own url is copied as it is.
		if (gift != null) {
			ClipboardManager clipboard = (ClipboardManager) activity
					.getSystemService("clipboard");
			if (StringUtils.isEmpty(gift.getUrl())) {
				String where = "gid = " + DatabaseUtils.sqlEscapeString(String.valueOf(gift.getId()));
				GiftInfo giftInfo = (GiftInfo) GiftDao.getInstance(getContext())
						.findFirst(where);
				if (giftInfo != null) {
					gift.setUrl(giftInfo.getUrl());
				}
			}
			clipboard.setText(gift.getUrl());
		}
	}

	/**
	 * The gift must not be null. Returns true while a game-gift claim for its id is in progress or
	 * waiting for a retry.
	 */
	public boolean isGiftReserved(GiftInfo gift) {
		return (this.reservedGiftIds != null)
				&& (this.reservedGiftIds.containsKey(gift.getId()));
	}

	public void addStatusListener(GiftListener statusListener) {
		synchronized (this.statusListeners) {
			if ((statusListener != null)
					&& (!this.statusListeners.contains(statusListener)))
				this.statusListeners.add(statusListener);
		}
	}

	public void removeStatusListener(GiftListener statusListener) {
		synchronized (this.statusListeners) {
			this.statusListeners.remove(statusListener);
		}
	}

	Context getContext() {
		return context;
	}
}
