/*
 * Walks a snapshot of the manager's update map and decides, for each AppUpdateInfo, whether a
 * delta patch matches the installed APK. It then notifies listeners with the refresh value and
 * registers the battery receiver. The update-checked lock guards each step of the iteration. A
 * pending-reload flag set elsewhere makes the loop drop its snapshot and start over from a fresh
 * copy.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CheckDeltaUpdatesTask implements Runnable {
	final AppManager manager;
	final boolean refresh;
	
	public CheckDeltaUpdatesTask(AppManager manager, boolean refresh) {
		this.manager = manager;
		this.refresh = refresh;
	}
	
	@Override
	public void run() {
	    // Kept across loop passes; null means the next pass must take a new snapshot.
	    Iterator itor = null;
	    while (true) {
	    	AppUpdateInfo updateInfo;
	    	Map.Entry entry;
	        synchronized (AppManager.getUpdateChecked(manager)) {
	            // An empty map ends the loop at once, going straight to the notification.
	            if (AppManager.getUpdateMap(manager).size() == 0)
	                break;

	            if (itor == null)
	            	synchronized (AppManager.getUpdateMap(manager)) {
	                    // Iterating a copy means later changes to the live map cannot cause a
	                    // ConcurrentModificationException while entries are checked outside the
	                    // lock.
	                    itor = new HashMap(AppManager.getUpdateMap(manager)).entrySet().iterator();
	                }

			  // A reload request clears its flag and nulls the iterator, so the next pass rebuilds
			  // the snapshot and starts from the first entry.
			  if (AppManager.isPendingReload(manager)) {
			  AppManager.setPendingReload(manager, false);
			  Logger.verbose("break to reset the checkDeltaUpdates work ! "
			      + Thread.currentThread().getId());
			  itor = null;
			  continue;
			  } else {
	                  if(itor.hasNext()==false)break;
				  entry = (Map.Entry) itor.next();
			  }
		  }

		  updateInfo = (AppUpdateInfo) entry.getValue();
	            // Reset first so an entry with no matching row stays in full-update mode.
	            updateInfo.setDeltaMode(false);
	            String[][] adeltas = updateInfo.getPermissions2();
		  if (adeltas != null) {
	                // Each row is read as md5, size and URL; the first row whose md5 equals the
	                // local APK's wins. A row whose size fails to parse throws before delta mode
	                // is set, is logged, and the next row is tried.
	                for (String[] delta : adeltas) {
	                    try {
	                        String localMD5 = delta[0];
					if (manager.getApkMd5(updateInfo.getPackageName()).equals(localMD5)) {
	                            updateInfo.setDeltaSize(Integer.parseInt(delta[1]));
	                            updateInfo.setDeltaMode(true);
	                            updateInfo.setIntegrateUrl(delta[2]);
	                            break;
	                        }
	                    } catch (Exception e) {
	                        Logger.error(e);
	                    }
	                }
		  }
	    }

	    // Reached once, after the map is found empty or the snapshot is exhausted.
	    manager.notifyDeltaChanged(refresh);
	    manager.registerBatteryReceiver();
	}
}
