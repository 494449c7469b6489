/*
 * Checks one plugin package against the server through GetPluginTask and acts on the answer: a
 * stale or unreadable local plugin file may be deleted, registered listeners told of a newer
 * version, and a download queued through DownloadManager2. One shared instance holds the listener
 * list and a flag marking a check in progress.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.priravan.market.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PluginUpdateChecker
{
  private static PluginUpdateChecker instance;
  private Context context;
  private List listeners;
  private AtomicBoolean checking = new AtomicBoolean(false);

  private PluginUpdateChecker(Context context)
  {
    this.context = context;
    this.listeners = new ArrayList();
  }

  /**
   * Created on the first call with that call's context; contexts passed later are ignored.
   */
  public static synchronized PluginUpdateChecker getInstance(Context context)
  {
    if (instance == null)
      instance = new PluginUpdateChecker(context);

    return instance;
  }

  public void checkUpdate(String pkgName, boolean autoDown, boolean isNotif)
  {
    // Calls run one at a time under the checking monitor; the flag is true only while a check runs
    // inside it.
    synchronized (this.checking)
    {
      if (!this.checking.get()) {
        this.checking.set(true);
        GetPluginTask task = new GetPluginTask(this.context);
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(pkgName);
        appInfo.setPluginId(pkgName);
        AtomicBoolean isNeedDown = new AtomicBoolean(false);
        AtomicBoolean isOldRemove = new AtomicBoolean(false);
        // The task fills isNeedDown, isOldRemove and appInfo; only a status of 200 leads to any
        // action.
        int i = task.setRequestArgs(new Object[] { pkgName }).setResponseArgs(isNeedDown, isOldRemove, appInfo).execute();
        if (i == 200)
        {
          // Plugin and dex files sit in the app's private plugin and dex directories, named by
          // plugin id.
          File pluginDir = this.context.getDir("plugin", 0);
          File dexDir = this.context.getDir("dex", 0);
          File pluginFile = new File(pluginDir.getAbsolutePath() + '/' + appInfo.getPluginId() + ".apk");
          File dexFile = new File(dexDir.getAbsolutePath() + '/' + appInfo.getPluginId() + ".dex");
          if ((pluginFile != null) && (pluginFile.exists()))
          {
            // An archive the package manager cannot parse is deleted and downloaded again when
            // allowed; a readable one leads to action only if its versionCode is below the
            // server's.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageArchiveInfo(pluginFile.getAbsolutePath(), 1);

            if (packageInfo != null) {
              if (packageInfo.versionCode < appInfo.getVersionCode())
              {
                if (isOldRemove.get()) {
                  pluginFile.delete();
                }
                Logger.debug("find battle plugin update !!");
                if ((dexFile != null) && (dexFile.exists()) && 
                  (isOldRemove.get())) {
                  dexFile.delete();
                }
                if (isNotif) {
                  notifyListeners(appInfo, isOldRemove.get());
                }
                // Downloading needs both the server's isNeedDown and the caller's autoDown.
                if ((isNeedDown.get()) && (autoDown))
                  DownloadManager2.getInstance(this.context).download(appInfo, false);
              }
            }
            else
            {
              pluginFile.delete();
              if ((isNeedDown.get()) && (autoDown))
                DownloadManager2.getInstance(this.context).download(appInfo, false);
            }
          }
          else if ((isNeedDown.get()) && (autoDown))
            DownloadManager2.getInstance(this.context).download(appInfo, false);
        }
        this.checking.set(false);
      }
    }
  }

  /**
   * Null and duplicate listeners are ignored.
   */
  public void addListener(PluginUpdateListener listener)
  {
    synchronized (this.listeners) {
      if ((listener != null) && (!this.listeners.contains(listener))) {
        this.listeners.add(listener);
      }
    }
  }

  public void removeListener(PluginUpdateListener listener)
  {
    synchronized (this.listeners) {
      this.listeners.remove(listener);
    }
  }

  /**
   * Listeners are called while the list is locked.
   */
  private void notifyListeners(AppInfo appInfo, boolean isPlugInUpdate) {
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        ((PluginUpdateListener)iterator.next()).onPluginUpdate(appInfo, isPlugInUpdate);
      }
    }
  }
}
