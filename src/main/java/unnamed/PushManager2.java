/*
 * Coordinates push delivery as a process-wide singleton. start() fetches push data over HTTP for
 * level bits 1 and 2, and opens or reuses one socket connection per type key for bits 4 and 8.
 * startPushService() reads the stored level and settings to decide which modes to launch through
 * PushService. Observers registered per key receive parsed items (PushCallback2) and request
 * outcomes (ListChangeListener), and each map is guarded by its own lock. stopPush() clears level
 * bits and restarts the remaining bits on SerialTaskExecutor.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.app.PushService;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.WebPushInfo;
import com.priravan.market.ui.MainActivity;

import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushManager2 {
	private static PushManager2 instance;
	Context context;
	/**
	 * Set while a net-change push request is outstanding. startPushService() sets it with
	 * getAndSet and NetChangePushObserver clears it, so only one such request runs at a time.
	 */
	AtomicBoolean netChangeRequesting = new AtomicBoolean(false);
	/**
	 * Holds the live PushConnection for each type key and is always accessed under
	 * synchronized(clients).
	 */
	private Map clients = new HashMap(2);
	/**
	 * Maps each key to its list of PushCallback2 observers; registering a callback that is already
	 * listed has no effect.
	 */
	private Map pushObservers;
	/**
	 * Maps each key to its list of ListChangeListener status observers; null and duplicate
	 * registrations are ignored.
	 */
	private Map statusObservers;
	/**
	 * The PendingIntent of the currently armed repeating alarm; cancelAlarm() replaces it.
	 */
	private PendingIntent alarmIntent;
	private PushSoundPlayer soundPlayer;

	private PushManager2(Context context) {
		this.context = context;
		pushObservers = new HashMap();
		statusObservers = new HashMap();
		soundPlayer = new PushSoundPlayer(this);
	}

	/**
	 * Only the first caller's Context is kept, and contexts passed later are ignored.
	 */
	public static synchronized PushManager2 getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager2(context);
		}
		return instance;
	}

	/**
	 * Bits 1 and 2 of level fetch push data over HTTP and notify status observers, while bits 4
	 * and 8 need a socket connection. Both halves can run in one call. For example, level 14
	 * (2|4|8) fetches with the full level 14 and then uses pushLevel 12 for the socket.
	 */
	public synchronized void start(String type, int level) {

		// When the network is off, nothing starts, not even the alarm.
		if (MarketApplication.isNetworkUnavailable()) {
			Logger.warn("The network is disabled! ignore start push.");
			return;
		}

		Logger.debug("[start] level " + level);

		if ((level & 1) != 0
				|| (level & 2) != 0) {
			if ((level & 2) != 0) {
				AppManager.getInstance(context).handleMarketUpdate(false,
						"-2", null);
			}
			List pushInfos = new LinkedList();
			List actions = new LinkedList();
			// On 200 the items go to the observers of type. Any code also reaches the status
			// observers below, which is how NetChangePushObserver learns the outcome.
			int respCode = PushProtocol.clearSessionData(context)
					.setRequestArgs(new Object[] { level }).
					setResponseArgs(pushInfos, actions).execute();
			if (200 == respCode) {
				dispatchPushInfos(type, pushInfos, actions, level);
			} else {
				Logger.warn("no push data! code:" + respCode);
			}

			notifyPushStatus(type, level, respCode);
		}

		// Keeps only the socket bits: 14 & 0xc = 12, and 3 & 0xc = 0, so a pure HTTP level ends
		// here.
		int pushLevel = level & 0xc;
		if ((pushLevel & 4) != 0 || (pushLevel & 8) != 0) {
			// When the same level is already connected and not stale, the alarm is not rescheduled
			// and no reconnect happens.
			if (isPushRunning("KEY_AD_PUSH", pushLevel)) {
				Logger.warn("The push opt had started ! level " + pushLevel);
				return;
			}

			// The alarm is armed before the address lookup, so it stays in place even if the
			// lookup fails.
			scheduleAlarm(pushLevel);

			// Only level 8 needs the sound player, and stopPush() may have released it and set it
			// to null.
			if ((pushLevel & 8) != 0) {
				if (soundPlayer == null) {
					soundPlayer = new PushSoundPlayer(this);
				}
				soundPlayer.prepareSound();
			}

			List addrs = new LinkedList();
			if (200 == (new GetPushAddrTask(context))
					.setRequestArgs(new Object[] { pushLevel })
					.setResponseArgs(new Object[] { addrs }).execute()) {
				if (addrs.size() > 0) {
					// PushAddress.next() picks from this list, and getOrCreateClient checks
					// against it whether an existing client's address is still valid.
					PushAddress.setAddresses(addrs);
					requestPushIfChanged(getOrCreateClient(PushAddress.next(),
							type, pushLevel), pushLevel);
				}
			} else {
				Logger.error(" fail to get PushAddr !");
			}
		}
	}

	/**
	 * A config timestamp of 0 means no config has been fetched yet. In that case the fetch is
	 * queued, PushConfigCallback later calls startPushService(), and false tells the caller not to
	 * start the service itself.
	 */
	private boolean isConfigReady(long requestTime) {
		AppPrefs prefs = AppPrefs.getInstance(context);

		if (prefs.getConfigTimestamp() == 0) {
			Logger.info("init config data!");
			SerialTaskExecutor.executeWithCallback(new ConfigFetchTask(this),
					new PushConfigCallback(this, requestTime));
			return false;
		}

		return true;
	}

	public void onPushTrigger(long requestTime) {
		if (isConfigReady(requestTime)) {
			startPushService(requestTime);
		}
	}

	/**
	 * Launches PushService for each mode the stored level allows. Cloud push (8) starts when it is
	 * enabled and the UI has launched. The net-change request (2) can start when cloud push
	 * started or push messages are off. Otherwise only the long connection (4) can start.
	 */
	void startPushService(long requestTime) {
		boolean serviceStarted = false;
		int level = AppPrefs.getInstance(context).getPushLevel();
		// 云推送
		if (AppSettings.getInstance(context).isPushCloud()
				&& MarketActivity.hasUILaunched()
				&& (level & 8) != 0) {
			serviceStarted = true;
			Intent intent = new Intent(context, PushService.class);
			intent.putExtra("EXTRA_OPT_TYPE", 1);
			intent.putExtra("EXTRA_PUSH_LEVEL", 8);
			context.startService(intent);
		}

		if (serviceStarted || !AppSettings.getInstance(context)
				.isPushMessage()) {
			if ((level & 2) != 0
					&& AppPrefs.getInstance(context).shouldPushWhenNetChange(
							requestTime)) {
				// Only one caller gets past getAndSet(true) until NetChangePushObserver resets the
				// flag, and any trigger in between returns here.
				if (netChangeRequesting.getAndSet(true)) {
					Logger.warn("Requesting push data on netchange, ignore this request!");
					return;
				}
				Intent intent = new Intent(context, PushService.class);
				intent.putExtra("EXTRA_OPT_TYPE", 1);
				intent.putExtra("EXTRA_PUSH_LEVEL", 2);
				context.startService(intent);
				// The observer removes itself once the level-2 status arrives.
				registerPushStatusObserver("KEY_AD_PUSH",
						new NetChangePushObserver(this, requestTime));
			}
		} else {
			// 长连接
			if ((level & 4) != 0) {
				Intent intent = new Intent(context, PushService.class);
				intent.putExtra("EXTRA_OPT_TYPE", 1);
				intent.putExtra("EXTRA_PUSH_LEVEL", 4);
				context.startService(intent);
			}
		}
	}

	/**
	 * Always cancels the previous alarm and records the new PendingIntent, but arms a repeating
	 * RTC_WAKEUP alarm only when the configured interval is positive. For example, an interval of
	 * 300000 ms fires first five minutes from now and then every five minutes.
	 */
	private void scheduleAlarm(int level) {
		if (context != null) {
			PendingIntent pi = createServiceIntent(level);
			cancelAlarm(pi);
			long interval = AppPrefs.getInstance(context)
					.getChkServiceAliveInterval();
			if (interval > 0) {
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pi);
				Logger.info("Register push alarm for level " + level
						+ " interval(ms) " + interval);
			}
		}
	}

	/**
	 * Cancels whatever alarmIntent currently holds, not the argument, and then stores the
	 * argument. Passing null, as stopPush() does, leaves no alarm recorded.
	 */
	private void cancelAlarm(PendingIntent pi) {
		if (alarmIntent != null) {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(alarmIntent);
			Logger.info("Cancel push alarm " + alarmIntent);
		}
		alarmIntent = pi;
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent for every level, with
	 * its extras overwritten by the latest level.
	 */
	private PendingIntent createServiceIntent(int level) {
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("EXTRA_OPT_TYPE", 1);
		intent.putExtra("EXTRA_PUSH_LEVEL", level);
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Returns true only when cb was newly added; a null or already present callback gives false.
	 * PushSoundPlayer relies on this to create its MediaPlayer only once.
	 */
	public boolean registerPushObserver(String key, PushCallback2 cb) {
		synchronized (pushObservers) {
			if (cb == null) {
				return false;
			}
			List list = (List) pushObservers.get(key);
			if (list == null) {
				list = new LinkedList();
				pushObservers.put(key, list);
			}
			if (!list.contains(cb)) {
				return list.add(cb);
			}
			return false;
		}
	}

	public void unregisterPushObserver(String key, PushCallback2 cb) {
		synchronized (pushObservers) {
			List list = (List) pushObservers.get(key);
			if (list != null) {
				list.remove(cb);
			} else {
				Logger.warn("Did not find push observer to unregister!");
			}
		}
	}

	/**
	 * Calls every observer of type while holding the observer lock, so a slow callback delays
	 * registrations and other dispatches. Actions are handed to PushUpdateTask even when no
	 * observer is registered.
	 */
	private void dispatchPushInfos(String type, List info, List actions,
			int level) {
		synchronized (pushObservers) {
			List list = (List) pushObservers.get(type);
			if (list != null) {
				for (Iterator iterator = list.iterator(); iterator.hasNext(); ((PushCallback2) iterator
						.next()).onReceive(info, level))
					;
			} else {
				Logger.warn("Did not find push observer to unregister!");
			}
			if (actions != null && actions.size() > 0) {
				dispatchActions(actions);
			}
		}
	}

	/**
	 * Calls onDisconnect on each observer of type under the same lock.
	 */
	void notifyObserversStopped(String type) {
		synchronized (pushObservers) {
			List list = (List) pushObservers.get(type);
			if (list != null) {
				for (Iterator iterator = list.iterator(); iterator.hasNext(); ((PushCallback2) iterator
						.next()).onDisconnect())
					;
			} else {
				Logger.warn("Did not find push observer to notify!");
			}
		}
	}

	final void release() {
	}

	public void registerPushStatusObserver(String type, ListChangeListener cb) {
		synchronized (statusObservers) {
			if (cb != null) {
				List list = (List) statusObservers.get(type);
				if (list == null) {
					list = new LinkedList();
					statusObservers.put(type, list);
				}

				if (!list.contains(cb))
					list.add(cb);
			}
		}
	}

	public void unregisterPushStatusObserver(String type, ListChangeListener cb) {
		synchronized (statusObservers) {
			List list = (List) statusObservers.get(type);
			if (list != null) {
				list.remove(cb);
			} else {
				Logger.warn("Did not find push observer to unregister!");
			}
		}
	}

	/**
	 * Any positive respCode, including non-200 HTTP codes such as 500, goes to onItemRangeRemoved,
	 * and zero or negative goes to onItemRangeChanged. NetChangePushObserver depends on this
	 * split.
	 */
	private void notifyPushStatus(String type, int level, int respCode) {
		synchronized (statusObservers) {
			List list = (List) statusObservers.get(type);
			if (list != null) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					ListChangeListener pushStatusObserver = (ListChangeListener) iterator.next();
					if (respCode > 0) {
						pushStatusObserver.onItemRangeRemoved(respCode, level);
					} else {
						pushStatusObserver.onItemRangeChanged(respCode, level);
					}
				}
			} else {
				Logger.warn("Did not find push status observer to notify!");
			}
		}
	}

	/**
	 * True only for a connected client at exactly this level that is not stale; for example, a
	 * client at level 12 does not count as running for level 8.
	 */
	public boolean isPushRunning(String key, int level) {
		synchronized (clients) {
			PushConnection client = (PushConnection) clients.get(key);
			return client != null
					&& (client.isConnected() && client.level == level && !isConnectionDead(client));
		}
	}

	/**
	 * A client is stale when more than twice the check interval has passed since its last
	 * activity. With a 60000 ms interval, 121 s of silence counts as dead and 119 s does not. A
	 * lastActiveTime of 0 is never treated as dead.
	 */
	private boolean isConnectionDead(PushConnection client) {
		if (context != null && client.lastActiveTime > 0) {
			long interval = AppPrefs.getInstance(context)
					.getChkConAliveInterval();
			Logger.debug((new StringBuilder())
					.append("recKeepAliveTime:")
					.append(client.lastActiveTime)
					.append(" chkConInterval:")
					.append(interval)
					.append(" realInterval")
					.append(System.currentTimeMillis()
							- client.lastActiveTime)
					.append(" isDeadCon:")
					.append((client.lastActiveTime > 0 && System
							.currentTimeMillis() - client.lastActiveTime > interval * 2))
					.toString());
			return System.currentTimeMillis() - client.lastActiveTime > interval * 2;
		} else {
			return false;
		}
	}

	/**
	 * Keeps one connection per type. An existing client whose address is no longer in the
	 * PushAddress list is closed and replaced. A client at a different level is switched with
	 * sendReuseRequest and returned. A live client is returned unchanged, and a stale one is
	 * closed and replaced. A new client is stored in the map before any connect.
	 */
	private PushConnection getOrCreateClient(PushAddress addr, String type,
			int level) {
		PushConnection conn;
		synchronized (clients) {
			conn = (PushConnection) clients.get(type);
			if (conn != null) {
				if (!PushAddress.contains(conn.address)) {
					Logger.warn("The push addr is changed , force close and use the new addr "
							+ addr);
					closeClient(conn);
				} else {
					if (level != conn.level) {
						Logger.warn((new StringBuilder()).append("Reuse the client ").append(conn).toString());
						sendReuseRequest(conn, level);
						return conn;
					}
					if (!isConnectionDead(conn)) {
						Logger.warn((new StringBuilder()).append("Use the existing client ").append(conn).toString());
						return conn;
					}

					Logger.warn((new StringBuilder())
									.append("Maybe the client ")
									.append(conn)
									.append(" is dead, force close and new !")
									.toString());
					closeClient(conn);
				}
			}
			conn = new PushConnection(addr, type, AppPrefs.getInstance(context)
					.getKpsid(), level);
			clients.put(type, conn);
			return conn;
		}
	}

	private void closeClient(PushConnection client) {
		try {
			client.close();
			Logger.warn((new StringBuilder()).append("force close client").append(client).toString());
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	/**
	 * Writes a REQ_PUSH JSON request with CHANGE_LEVEL over the open socket, encoded by
	 * StringUtils.encode. Only after a successful write does it update conn.level and
	 * lastActiveTime. If the write fails or is skipped, the old level stays, so
	 * requestPushIfChanged sees the difference and reconnects.
	 */
	private void sendReuseRequest(PushConnection conn, int level) {
		if (conn != null) {
			Socket socket = conn.socket;
			if (socket != null && socket.isConnected()
					&& !socket.isOutputShutdown()) {
				try {
					String request = String
							.format("{\"KEY\":\"REQ_PUSH\",\"LEVEL\":\"%d\",\"SID\":\"%s\",\"CHANGE_LEVEL\":1}",
									new Object[] {
											Integer.valueOf(level),
											AppPrefs.getInstance(context)
													.getKpsid() });
					Logger.info((new StringBuilder()).append("Send reuse str ")
							.append(request).toString());
					OutputStream os = socket.getOutputStream();
					os.write(StringUtils.encode(request, "").getBytes());
					os.flush();
					conn.level = level;
					conn.setLastActiveTime(System.currentTimeMillis());
				} catch (Exception e) {
					Logger.exception(e);
				}
			}
		}
	}

	/**
	 * PushReceiptTask takes (payload, type), so payload becomes the request path and type becomes
	 * the request argument; the request runs on SerialTaskExecutor.
	 */
	public void postReceipt(String type, String payload) {
		if (type == null) {
			return;
		} else {
			SerialTaskExecutor.execute(new PushReceiptTask(this, payload, type));
			return;
		}
	}

	public void openActivityFromPush(Intent intent) {
		if (intent != null) {
			MainActivity.dispatchIntent(context, intent);
		}
	}

	/**
	 * Ignores intents with no push id (default -1) or with no readable BannerItem2. On a later
	 * broadcast, type 3 goes to the ad-click handler and type 8 opens its URL. Every valid push
	 * then posts a receipt keyed by toKeyString().
	 */
	public void handlePushIntent(Intent intent, boolean firstBroadcast) {
		long pushId = intent.getLongExtra("EXTRA_PUSH_ID", -1);
		if (pushId == -1) {
			return;
		}

		BannerItem2 pushInfo = null;
		try {
			pushInfo = (BannerItem2) intent
					.getParcelableExtra("EXTRA_PUSH_INFO");
		} catch (Exception e) {
			Logger.exception(e);
		}
		if (pushInfo == null) {
			return;
		}

		if (!firstBroadcast) {
			switch (pushInfo.getType()) {
			case 3:
				AppLaunchHandler.getInstance(context).handleAdClick(pushInfo);
				break;

			case 8:
				// Type 8 items must be WebPushInfo instances, or this cast throws
				// ClassCastException.
				WebPushInfo webPush = (WebPushInfo) pushInfo;
				AppLaunchHandler.getInstance(context).openUrlOrBrowser(
						webPush.getUrl(), webPush.getTitle(), webPush.getOpenType(), 3,
						pushInfo.toKeyString());
				break;
			}
		}

		postReceipt(pushInfo.toKeyString(), "");
	}

	/**
	 * Clears the given bits from the client's level. For example, a client at 12 asked to stop 8
	 * releases the sound player and gets restartLevel 4. The socket is kept, and PushRestartTask
	 * calls start(type, 4), which switches the socket to level 4 through a reuse request. Stopping
	 * 12 instead gives 0, which closes and removes the client.
	 */
	public synchronized void stopPush(String type, int level) {
		PushConnection client;
		int restartLevel;
		synchronized (clients) {
			client = (PushConnection) clients.get(type);
			if (client == null) {
				return;
			}
			Logger.info((new StringBuilder()).append("stoped puhs level ")
					.append(level).append(", current client level")
					.append(client.level).toString());

			if ((level & 8) != 0
					&& soundPlayer != null) {
				soundPlayer.releaseSound();
				soundPlayer = null;
			}

			// Stopping bits the client does not hold returns here, after the sound release above,
			// without touching the alarm.
			if ((client.level & level) == 0) {
				Logger.info((new StringBuilder()).append("unstart level ")
						.append(level).append(", returned!").toString());
				return;
			}
			restartLevel = client.level & ~level;
			if (restartLevel == 0) {
				try {
					client.close();
					clients.remove(type);
				} catch (Exception e) {
					Logger.exception(e);
				}
			}
		}
		// Runs outside the clients lock. When a restart follows, start() arms a new alarm, because
		// the client's level no longer matches.
		cancelAlarm((PendingIntent) null);
		if (restartLevel > 0) {
			SerialTaskExecutor.execute(new PushRestartTask(this, type,
					restartLevel));
		}
	}

	/**
	 * Plays only when the cloud-sound setting is on and stopPush() has not released the player.
	 */
	public void playPushSound() {
		if (AppSettings.getInstance(context).isPushCloudSound()
				&& soundPlayer != null) {
			soundPlayer.playSound();
		}
	}

	/**
	 * Returns null for an empty message; otherwise it returns the parsed item list, which stays
	 * empty if parsing does not give 200. Items are dispatched at the client's current level.
	 */
	List parsePushedData(PushConnection client) {
		String message = client.message;
		Logger.info((new StringBuilder()).append("pushed str: ").append(message)
				.toString());

		if (StringUtils.isEmpty(message)) {
			return null;
		}

		List infos = new LinkedList();
		List actions = new LinkedList();
		if (200 == PushProtocol.clearSessionData(context)
				.setResponseArgs(infos, actions).parseCachedResponse(message)) {
			Logger.info((new StringBuilder()).append("pushInfos size ")
					.append(infos.size()).toString());
			dispatchPushInfos(client.type, infos, actions, client.level);
		} else {
			Logger.error("[dispatchPush] parse error!");
		}

		return infos;
	}

	/**
	 * Status observers of type hear a connected socket as code 200 at the client's level.
	 */
	final void onSocketConnected(String type) {
		PushConnection client;
		synchronized (clients) {
			client = (PushConnection) clients.get(type);
		}
		if (client != null) {
			notifyPushStatus(type, client.level, 200);
		}
	}

	/**
	 * Marks the client disconnected under the clients lock; the map entry is removed only when
	 * isClosed() reports false.
	 */
	final void onSocketClosed(PushConnection client) {
		synchronized (clients) {
			client.connected = false;
			Logger.warn("the socket is closed!");
			if (!client.isClosed()) {
				clients.remove(client.type);
			}
		}
	}

	/**
	 * Queues a ConnectTask when the level differs or the socket is not connected. A successful
	 * reuse request has already set client.level, so in that case only a disconnected client
	 * reconnects. PushStopCallback runs after the task.
	 */
	private void requestPushIfChanged(PushConnection client, int newLevel) {
		if (newLevel != client.level || !client.isConnected()) {
			SerialTaskExecutor.executeWithCallback(new ConnectTask(this,
					client), new PushStopCallback(this));
		}
	}

	private void dispatchActions(List updates) {
		SerialTaskExecutor.execute(new PushUpdateTask(this, updates));
	}
}
