package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Installs downloaded packages: through the root shell when quick install is on, else through the
 * system installer. The ids whose package the root shell is installing are kept until it ends.
 */
public class InstallManager {

    private static InstallManager instance;

    final Context context;

    /**
     * Download id to the package path being installed.
     */
    private final Map installing = new HashMap();

    private InstallManager(Context context) {
        this.context = context;
    }

    public static synchronized InstallManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new InstallManager(app != null ? app : context);
        }
        return instance;
    }

    public boolean isInstalling(long id) {
        synchronized (installing) {
            return installing.containsKey(id);
        }
    }

    public int countInstalling() {
        synchronized (installing) {
            return installing.size();
        }
    }

    /**
     * Ends the install of id. True when it was being installed.
     */
    public boolean finish(long id) {
        synchronized (installing) {
            return installing.remove(id) != null;
        }
    }

    /**
     * The listeners hear of the start, the server of the way it is installed.
     */
    public void install(DownloadInfo info, boolean autoInstall) {
        DownloadManager2 manager = DownloadManager2.getInstance(context);
        String path = info.getIconUrl();
        boolean root = AppSettings.getInstance(context).isRootQuickInstall();
        if (root) {
            synchronized (installing) {
                if (installing.containsKey(info.getBytesDownloaded())) {
                    return;
                }
                installing.put(info.getBytesDownloaded(), path);
            }
        }
        manager.notifyInstallStart(info.getBytesDownloaded());
        SerialTaskExecutor.execute(new ReportStatusFiveRunnable(manager, info, root ? 1 : 0, autoInstall));
        if (root) {
            HighPriorityTaskQueue.execute(new RootInstallTask(this, info));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Result of a root install. A failure is told to the user and the listeners; a success ends
     * when the package shows up as added.
     */
    void onRootInstallDone(DownloadInfo info, boolean succeeded, String error) {
        if (succeeded) {
            return;
        }
        finish(info.getBytesDownloaded());
        Logger.error("root install of " + info.getPackageName() + " failed: " + error);
        DownloadManager2 manager = DownloadManager2.getInstance(context);
        SerialTaskExecutor.execute(new ReportStatusThreeRunnable(manager, info, 0, true));
        manager.notifyInstallEnd(info.getBytesDownloaded(), false);
        MarketActivity.showToastInForeground(R.string.toast_root_failed, android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * Packages on the removed storage cannot be installed any more.
     */
    public void onMediaUnmounted() {
        List lost = new ArrayList();
        synchronized (installing) {
            Iterator iterator = installing.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (AppStorage.isInExternalStorage((String) entry.getValue())) {
                    lost.add(entry.getKey());
                }
            }
        }
        DownloadManager2 manager = DownloadManager2.getInstance(context);
        for (int i = 0; i < lost.size(); i++) {
            manager.cancelInstall(((Long) lost.get(i)).longValue());
        }
    }
}
