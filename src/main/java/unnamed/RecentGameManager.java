/*
 * Tracks recently played games for the current user. In-memory collections (recentGames and
 * pendingUpdates keyed by package name, and pendingPackages) gather work that the flush methods
 * write through PlayGameDao. Query methods read the database back and filter it against the
 * installed apps reported by AppManager. As a package and progress listener, it deletes rows for
 * removed packages and clears update flags for new installs. On each progress or status event it
 * reloads installedRecent and then recomputes each installed game's update flag. Registered
 * RecentListener instances get updateShortcut when play times change or stale rows are deleted.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.model.RecentGameInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecentGameManager implements ProgressListener, PackageChangeListener {

	/**
	 * Created by getInstance with the first Context passed; later contexts are ignored.
	 */
	private static RecentGameManager instance;

	/**
	 * Recent games for the current land token as last loaded, possibly a subList view trimmed to
	 * the configured maximum.
	 */
	private List cachedGames;

	/**
	 * Assigned by getInstalledRecent and read by refreshRecentStates, which needs it assigned
	 * first.
	 */
	private List installedRecent;

	/**
	 * Keyed by package name; the first entry for a package is kept and later ones are ignored.
	 */
	private Map pendingUpdates;

	private Map recentGames;

	/**
	 * Package names whose rows flushPendingPackages detaches from the user.
	 */
	private Set pendingPackages;

	private List listeners;

	private Context context;

	private boolean updating = false;
	
	private RecentGameManager(Context ctx) {
		context = ctx;
		pendingUpdates = new HashMap();
		recentGames = new HashMap();
		cachedGames = new ArrayList();
		listeners = new ArrayList();
		pendingPackages = new HashSet();
	}

	public static synchronized RecentGameManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new RecentGameManager(ctx);
		}
		return instance;
	}
	
	public Map getRecentGames() {
		return recentGames;
	}
	
	public Map getPendingUpdates() {
		return pendingUpdates;
	}
	
	public Set getPendingPackages() {
		return pendingPackages;
	}
	
	public boolean isUpdating() {
		return updating;
	}
	
	public void setUpdating(boolean updating) {
		this.updating = updating;
	}
	
	public void registerListeners() {
		AppManager.getInstance(context).addPackageListener(this);
		AppManager.getInstance(context).addProgressListener(this);
	}
	
	/**
	 * Packages with no installed info return without being added; otherwise the installed app name
	 * is used.
	 */
	public void addRecentPackage(String packageName) {
		if (recentGames == null) {
			recentGames = new HashMap();
		}
		RecentGameInfo game = new RecentGameInfo();
		game.setPackageName(packageName);
		InstalledAppInfo appInfo = AppManager.getInstance(context).getInstalledAppInfo(packageName);
		if (appInfo == null) {
			return;
		}
		game.setAppName(appInfo.getAppName());
		addRecentGame(game);
	}
	
	public void addRecentGame(RecentGameInfo game) {
		if (recentGames == null) {
			recentGames = new HashMap();
		}
		synchronized (recentGames) {
			String key = game.getPackageName();
			// A second call for the same package leaves the original entry, including its play
			// time.
			if (!recentGames.containsKey(key)) {
				recentGames.put(key, game);
			}
		}
	}
	
	public void addPendingPackage(String packageName) {
		if (pendingPackages == null) {
			pendingPackages = new HashSet();
		}
		synchronized (pendingPackages) {
			if (!pendingPackages.contains(packageName)) {
				pendingPackages.add(packageName);
			}
		}
	}
	
	public void addPendingUpdate(RecentGameInfo game) {
		if (pendingUpdates == null) {
			pendingUpdates = new HashMap();
		}
		synchronized (pendingUpdates) {
			String packageName = game.getPackageName();
			if (!pendingUpdates.containsKey(packageName)) {
				pendingUpdates.put(packageName, game);
			}
		}
	}
	
	/**
	 * The map is not cleared, so a later flush saves the same games again; saveRecentGame then
	 * finds their rows and at most fills a zero play time.
	 */
	public void flushRecentGames() {
		synchronized (recentGames) {
			if (recentGames != null && recentGames.size() > 0) {
				Set entries = recentGames.entrySet();
				synchronized (entries) {
					for (Iterator it = entries.iterator(); it.hasNext();) {
					 	Map.Entry item = (Map.Entry)it.next();
					 	RecentGameInfo game = (RecentGameInfo)item.getValue();
					 	saveRecentGame(game);
					}
				}
			}
		}
	}
	
	public void saveRecentGame(RecentGameInfo newGame) {
		if (newGame != null) {
			PlayGameDao db = PlayGameDao.getInstance(context);
			// Single quotes are doubled for the SQL literal, so a'b becomes package_name='a''b'.
			String whereClause = "package_name='" + String.valueOf(newGame.getPackageName()).replace("'", "''") + "'";
			RecentGameInfo oldGame = (RecentGameInfo)db.findFirst(whereClause);
			if (oldGame == null) {
				db.insert(newGame);
			} else {
				// An existing row is written only when its play time is 0, so a recorded play time
				// is never overwritten.
				if (oldGame.getLastPlayTime() == 0) {
					db.updateColumns(whereClause, new String[]{"play_time"}, new Object[]{newGame.getLastPlayTime()});
				}
			}
		}
	}
	
	/**
	 * 添加已经安装完的游戏
	 * 
	 * @param packageName
	 */
	public void addInstalledPackage(String packageName) {
		// Inserts a row named by the package label when none exists; no play time is set on it.
		if (AppManager.getInstance(context).isInstalled(packageName)) {
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo pkgInfo = pm.getApplicationInfo(packageName, 0);
				String appName = pkgInfo.loadLabel(pm).toString();
				RecentGameInfo item = new RecentGameInfo();
				item.setAppName(appName);
				item.setPackageName(packageName);
				
				PlayGameDao db = PlayGameDao.getInstance(context);
				RecentGameInfo oldGame = (RecentGameInfo)db.findFirst("package_name='" + String.valueOf(item.getPackageName()).replace("'", "''") + "'");
				if (oldGame == null) {
					db.insert(item);
				}
				
				long lastPlayTime = 0;
				if (lastPlayTime > 0) {
					loadRecentGames(false);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.exception(e);
			}
		}
	}
	
	public List getRecentPlayed() {
		List loadedGames = loadRecentGames(true);
		List playedSinceLogin = new ArrayList();
		long loginTime = AppPrefs.getInstance(context).getLoginTime();
		for (Iterator its = loadedGames.iterator(); its.hasNext();) {
			RecentGameInfo item = (RecentGameInfo) its.next();
			// Strictly later, so a play time equal to the login time is left out.
			if (item.getLastPlayTime() > loginTime) { 
				playedSinceLogin.add(item);
			}
		}
		AppManager aMgr = AppManager.getInstance(context);
		for (Iterator its = playedSinceLogin.iterator(); its.hasNext();) {
			RecentGameInfo item = (RecentGameInfo) its.next();
			InstalledAppInfo appInfo = aMgr.getInstalledAppInfo(item.getPackageName());
			RecentGameInfo.copyFrom(item, appInfo);
		}
		
		return playedSinceLogin;
	}
	
	/**
	 * Pages through the recently played games and keeps those that are still installed.
	 */
	public List getUninstalledRecent() {
		List retval = new ArrayList();
		final int max = 20;
		int index = 0;
		boolean hasMore = true;
		List filtered = new ArrayList();
		AppManager aMgr = AppManager.getInstance(context);
		// Requests pages of 20 by passing 0, 20, 40 and so on. It stops on a null or short page,
		// or once 11 or more games are collected. Whole pages are added, so a full first page of
		// installed games returns 20.
		while (hasMore && retval.size() < 11) {
			PlayGameDao db = PlayGameDao.getInstance(context);
			List tmpList = db.queryRecentGames(index * max);
			if (tmpList != null) {
				hasMore = tmpList.size() < max ? false : true;
				for (Iterator its = tmpList.iterator(); its.hasNext();) {
					RecentGameInfo tmp = (RecentGameInfo) its.next();
					InstalledAppInfo info = aMgr.getInstalledAppInfo(tmp.getPackageName());
					// Games without installed info are removed, so the result holds only installed
					// games.
					if (info == null) {
						filtered.add(tmp);
					}
				}
				tmpList.removeAll(filtered);
				retval.addAll(tmpList);
				index++;
			} else {
				hasMore = false;
			}
		}
		
		return retval;
	}

	public List loadRecentGames(boolean init) {
		// Requeries only when init is true or the cache is empty. With 15 rows and a maximum of
		// 10, the first 10 are kept.
		if (init || (cachedGames == null || cachedGames.size() == 0)) {
			cachedGames = PlayGameDao.getInstance(context).queryRecentGamesByUser(AppPrefs.getInstance(context).getLandToken());
			if (cachedGames == null) {
				cachedGames = new ArrayList();
			}
		}
		AppPrefs spMgr = AppPrefs.getInstance(context);
		int maxSize = spMgr.getRecentGameMaxCount();
		cachedGames = cachedGames.size() > maxSize ? cachedGames.subList(0, maxSize) : cachedGames;

		return cachedGames;
	}

	public List getInstalledRecent() {
		// Rows with no installed app are dropped and the rest are filled from the installed info;
		// the list is kept for refreshRecentStates.
		installedRecent = PlayGameDao.getInstance(context).queryAll2();
		if (installedRecent == null) {
			installedRecent = new ArrayList();
		}

		List removeList = new ArrayList();
		AppManager am = AppManager.getInstance(context);
		for (Iterator its = installedRecent.iterator(); its.hasNext();) {
			RecentGameInfo rgi = (RecentGameInfo) its.next();
			InstalledAppInfo installedInfo = am.getInstalledAppInfo(rgi.getPackageName());
			if (installedInfo == null) {
				removeList.add(rgi);
			} else {
				RecentGameInfo.copyFrom(rgi, installedInfo);
			}
		}

		installedRecent.removeAll(removeList);

		return installedRecent;
	}

	public void removeStaleGames(boolean needNotify) {
		List savedGames = PlayGameDao.getInstance(context).queryAll();
		if (savedGames != null) {
			int affected = 0;
			List staleList = new ArrayList();
			for (Iterator its = savedGames.iterator(); its.hasNext();) {
				RecentGameInfo rgi = (RecentGameInfo) its.next();
				if (!AppManager.getInstance(context).isInstalled(rgi.getPackageName())) {
					staleList.add(rgi);
				}
			}
			for (Iterator its = staleList.iterator(); its.hasNext();) {
				RecentGameInfo rgi = (RecentGameInfo) its.next();
				int deletedRows = PlayGameDao.getInstance(context).deleteByPackage(rgi.getPackageName());
				// Only deletions that removed rows count, so listeners hear of it only when a row
				// went away and needNotify is true.
				if (deletedRows > 0) {
					affected++;
				}
			}
			if (affected > 0 && needNotify) {
				notifyRemoved();
			}
		}
	}

	public void updateRecord(String packageName, String landToken) {
		PlayGameDao.getInstance(context).updateUserName(packageName, landToken);
	}

	public void updatePlayTime(String packageName, long playTime) {
		long ret = PlayGameDao.getInstance(context).updatePlayTime(packageName, playTime, AppPrefs.getInstance(context).getLandToken());
		// Listeners and the cache are refreshed only when the DAO reports a positive result.
		if (ret > 0) {
			notifyAdded();
			loadRecentGames(true);
		}
	}

	/**
	 * Sets every row's land token to the empty string; the rows stay in the database.
	 */
	public void removeRecentGames() {
		List list = PlayGameDao.getInstance(context).queryAll2();
		if (list != null) {
			for (Iterator its = list.iterator(); its.hasNext();) {
				RecentGameInfo item = (RecentGameInfo) its.next();
				updateRecord(item.getPackageName(), "");
			}
		}
	}

	public void flushPendingPackages() {
		synchronized (pendingPackages) {
			if (pendingPackages != null && pendingPackages.size() > 0) {
				for (Iterator it = pendingPackages.iterator(); it.hasNext();) {
					String packageName = (String)it.next();
					updateRecord(packageName, "");
				}
				// Queued packages stay in the set after flushing.
				loadRecentGames(true);
			}
		}
	}
	
	public void flushPendingUpdates() {
		synchronized (pendingUpdates) {
			if (pendingUpdates != null && pendingUpdates.size() > 0) {
				for (Iterator it = pendingUpdates.entrySet().iterator(); it.hasNext();) {
					Map.Entry item = (Map.Entry)it.next();
					RecentGameInfo game = (RecentGameInfo)item.getValue();
					// Play times are written under the current land token; queued entries are not
					// removed.
					PlayGameDao.getInstance(context).updatePlayTime(game.getPackageName(), game.getLastPlayTime(), AppPrefs.getInstance(context).getLandToken());
				}
				loadRecentGames(true);
			}
		}
	}
	
	/**
	 * 通知游戏添加
	 */
	private void notifyAdded() {
		// Both notifications call updateShortcut and iterate without the lock that addListener and
		// removeListener take.
		for (Iterator its = listeners.iterator(); its.hasNext();) {
			RecentListener item = (RecentListener) its.next();
			item.updateShortcut();
		}
	}

	private void notifyRemoved() {
		for (Iterator its = listeners.iterator(); its.hasNext();) {
			RecentListener item = (RecentListener) its.next();
			item.updateShortcut();
		}
	}

	public void addListener(RecentListener listener) {
		synchronized (listeners) {
			// Null and already registered listeners are ignored.
			if (listener != null && !listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeListener(RecentListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	// Implementation of PackageChangeListener
	@Override
	public void onPackageAdded(PackageInfo pkg, boolean isNew) {
		if (isNew) {
			PlayGameDao pgd = PlayGameDao.getInstance(context);
			pgd.updateUpdateFlag(pkg.packageName, false);
		}
	}

	@Override
	public void onPackageRemoved(String pkg, boolean replacing) {
		Context ctx = context;
		// Rows are deleted only for a real uninstall, not a replacement, and only while a land
		// token is stored.
		if (!replacing && AppPrefs.getInstance(ctx).hasLandToken()) {
			PlayGameDao.getInstance(ctx).deleteByPackage(pkg);
		}
	}

	// Implementation of ProgressListener
	@Override
	public void onProgress(int progress, int max, String msg, boolean done) {
		// installedRecent is reloaded first because refreshRecentStates reads it.
		getInstalledRecent();
		refreshRecentStates();
	}

	@Override
	public void onStatusChanged(int status) {
		getInstalledRecent();
		refreshRecentStates();
	}

	/**
	 * For each installed recent game, finds the first update entry for the same package. A pending
	 * update by unique key that is not ignored sets the flag; otherwise the flag is cleared. Games
	 * with no entry keep their flag, and the database writes come after the scan.
	 */
	private void refreshRecentStates() {
		List needSet = new ArrayList();
		List needUnset = new ArrayList();

		AppManager am = AppManager.getInstance(context);
		List appUpdates = am.getVisibleUpdateList(false);
		Set ignored = am.getIgnoredKeys();
		for (Iterator its = installedRecent.iterator(); its.hasNext();) {
			RecentGameInfo rgi = (RecentGameInfo) its.next();
			for (Iterator updatesIts = appUpdates.iterator(); updatesIts.hasNext();) {
				AppUpdateInfo aui = (AppUpdateInfo) updatesIts.next();
				if (aui.getPackageName().equals(rgi.getPackageName())) {
					if (!am.hasUpdate(aui.getUniqueKey()) || ignored.contains(rgi.getPackageName())) {
						needUnset.add(rgi.getPackageName());
					} else {
						needSet.add(rgi.getPackageName());
					}
					break;
				}
			}
		}

		Logger.error(needSet.toString());
		for (Iterator it = needSet.iterator(); it.hasNext();) {
			PlayGameDao.getInstance(context).updateUpdateFlag((String) it.next(), true);
		}

		Logger.error(needUnset.toString());
		for (Iterator it = needUnset.iterator(); it.hasNext();) {
			PlayGameDao.getInstance(context).updateUpdateFlag((String) it.next(), false);
		}

	}
}
