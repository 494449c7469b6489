/*
 * Removes one favorite optimistically under the favorites lock and sends the delete to the server.
 * On success it rebuilds the in-memory list from the database; on failure it restores the entry
 * and shows a retry toast. Either way it may dismiss dialog 2, then clears the shared busy flag.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.FavoritesInfo;
import com.azyx.R;

import org.json.JSONArray;

public class RemoveFavoriteTask implements Runnable {
	final AppManager manager;
	final FavoritesInfo favorite;
	final String token;
	final boolean showDialog;
	final BaseActivity activity;

	public RemoveFavoriteTask(AppManager manager, FavoritesInfo favoritesInfo, String token, boolean showDialog, BaseActivity activity) {
	    this.manager = manager;
	    favorite = favoritesInfo;
	    this.token = token;
	    this.showDialog = showDialog;
	    this.activity = activity;
	}

	@Override
	public void run() {
		synchronized (AppManager.getFavorites(manager)) {
			AppManager.setDirtyFlag(manager, false);
			// Removed before the request, so the list already lacks the entry while the request
			// runs; the failure branch adds it back.
			AppManager.getFavorites(manager).remove(favorite);
			DelPreferencesProtocol protocol = new DelPreferencesProtocol(AppManager.getContext(manager));
			protocol.setPath(token);
			// One-element arrays, so the aid and the package name sit at the same index.
			JSONArray aids = new JSONArray();
			aids.put(favorite.getAid());
			JSONArray packageNames = new JSONArray();
			packageNames.put(favorite.getPackageName());
			protocol.setParams(aids, packageNames);
			int result = protocol.execute();
			if (result == 200) {
				// Locks are taken favorites first, then settings, the same order SyncFavoriteTask
				// uses.
				synchronized(AppManager.getSettings(manager)) {
					FavoritesDao favorDao = FavoritesDao.getInstance(AppManager.getContext(manager));
					favorDao.deleteWithArgs("package_name", new Object[] { favorite.getPackageName() });
					// Replacing the list from a query keeps it and the stored count in step with
					// the database rows.
					AppManager.setFavorites(manager, favorDao.queryAll());
					AppManager.getSettings(manager).setFavoritesCount(AppManager.getFavorites(manager).size());
					AppManager.notifyFavoriteChanged(manager, true, favorite);
				}
			} else {
				AppManager.getFavorites(manager).add(favorite);
				AppManager.notifyFavoriteChanged(manager, false, favorite);
				MarketApplication.getInstance().showToastRes(R.string.network_retry, Toast.LENGTH_LONG);
			}
			if (showDialog) {
				activity.dismissDialogSafe(2);
			}
			// Cleared on both branches, while still holding the favorites lock.
			AppManager.getFavoriteBusy(manager).set(false);
		}
	}
}
