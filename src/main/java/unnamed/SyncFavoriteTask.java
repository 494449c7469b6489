/*
 * Adds one favorite under the favorites lock. If it is already a favorite, the task only notifies
 * and returns. Otherwise it adds the favorite to memory, submits it with an optional task id for
 * T8, and reconciles the reply. A 200 reply that returns an app stores that app, updates icon and
 * time, reloads the list and dispatches the task sync result. An empty reply or a failed request
 * removes the entry again, and the busy flag is cleared on every normal exit.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.FavoritesInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncFavoriteTask implements Runnable {
	final AppManager manager;
	final FavoritesInfo favorite;
	final String token;
	final BaseActivity activity;
	
	public SyncFavoriteTask(AppManager manager, FavoritesInfo favoritesInfo, BaseActivity activity, String token) {
	    this.manager = manager;
	    favorite = favoritesInfo;
	    this.activity = activity;
	    this.token = token;
	}

	@Override
	public void run() {
	    // Locks nest favorites first, then settings, the same order RemoveFavoriteTask uses.
	    synchronized (AppManager.getFavorites(manager)) {
	        AppManager.setDirtyFlag(manager, false);
	        // The early return also clears the busy flag, so a duplicate add does not leave it
	        // set.
	        if (manager.isFavorite(favorite.getPackageName())) {
	        	AppManager.notifyFavoriteFlagsChanged(manager, true, true, favorite);
	        	AppManager.getFavoriteBusy(manager).set(false);
	        	return;
	        }
	        
			// Added before the request; both failure branches remove it again.
			AppManager.getFavorites(manager).add(favorite);
			List<AppInfo> appObjs = new ArrayList<AppInfo>();
			TaskSyncInfo taskSync = new TaskSyncInfo();
			SubmitPreferencesRequest hReq = new SubmitPreferencesRequest(AppManager.getContext(manager));
			// Stays empty when task T8 is missing; a JSONException is printed and the request is
			// sent anyway.
			JSONObject logInfo = new JSONObject();
			try {
				TaskInfo taskInfo = TaskManager.getInstance(activity).findTask("T8");
				if (taskInfo != null) {
					logInfo.put("taskId", String.valueOf(taskInfo.getTaskId()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
            hReq.setParams(Long.valueOf(favorite.getAid()), favorite.getPackageName(), favorite.getVersionName(), logInfo);
            hReq.setPath(token);
            // execute fills appObjs and taskSync; the status is then read through getResultCode.
            hReq.setResponseArgs(appObjs, taskSync).execute();
            if (hReq.getResultCode() == 200) {
                synchronized (AppManager.getSettings(manager)) {
                	FavoritesDao favorDao = FavoritesDao.getInstance(AppManager.getContext(manager));
                    // Only the first returned app is used.
                    if (appObjs.size() > 0) {
						AppInfo syncedApp = appObjs.get(0);
                        favorDao.insert(FavoritesInfo.fromAppInfo(syncedApp));
					if (!StringUtils.isEmpty(syncedApp.getIconUrl2())) {
						favorite.setIconUrl(syncedApp.getIconUrl2());
					}

					// A negative aid gives the current time; otherwise the aid itself becomes the
					// time, so aid -1 gives now and aid 12345 gives 12345.
					if (syncedApp.getAid() < 0L)
                    	favorite.setFavoritesTime(System.currentTimeMillis());
                    else
						favorite.setFavoritesTime(syncedApp.getAid());

                        // Reloaded from the database so the list and the stored count match the
                        // rows.
                        AppManager.setFavorites(manager, favorDao.queryAll());
                        AppManager.getSettings(manager).setFavoritesCount(AppManager.getFavorites(manager).size());
                        AppManager.notifyFavoriteFlagsChanged(manager, true, false, favorite);
                        
					// Sync 0 applies the task, 1 posts it, -1 handles error codes; any other value
					// does nothing.
					if (taskSync.getSync() == 0) {
						AppManager.applyFavoriteTask(manager, activity, taskSync);
					} else {
						if (taskSync.getSync() == 1) {
							AppManager.postFavoriteTask(manager, taskSync, activity);
						}else if (taskSync.getSync() == -1) {
							if (TaskManager.getInstance(AppManager.getContext(manager))
									.isErrorCode(taskSync.getCode())) {
								activity.showToastSafe(AppManager.getContext(manager)
										.getResources().getString(R.string.task_user_info_error), Toast.LENGTH_SHORT);
							}
							// Code 53003 refreshes the task list, whether or not the error toast
							// was shown.
							if (taskSync.getCode() == 53003) {
								TaskManager.getInstance(activity).refreshTasks();
							}
						}
					}
                    } else {
                        // A 200 reply with no app undoes the add without a toast.
                        AppManager.getFavorites(manager).remove(favorite);
                        AppManager.notifyFavoriteFlagsChanged(manager, false, false, favorite);
                    }
                }
            } else {
                // A non-200 reply undoes the add and also shows the retry toast.
                AppManager.getFavorites(manager).remove(favorite);
                AppManager.notifyFavoriteFlagsChanged(manager, false, false, favorite);
                MarketApplication.getInstance().showToastRes(R.string.network_retry, Toast.LENGTH_LONG);
            }
            
            // Cleared only after both outcomes have been handled and notified.
            AppManager.getFavoriteBusy(manager).set(false);
	    }
	}
}
