/*
 * Downloads a plugin APK from a server whose host and port come from the activity, and writes it
 * into the plugin directory under a fixed file name. A processing dialog is shown while this runs.
 * The dialog with id 2 is dismissed on every exit path: after the download, when HTTP client setup
 * fails, and when no server address is available.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BattlePluginDownloader implements Runnable {
    final MainActivity activity;

    public BattlePluginDownloader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Host and port of the server that serves the plugin
        String[] ips = MainActivity.getStoredApps(this.activity);
        // With no address the download is skipped and only the dialog dismissal at the end runs.
        if (ips != null) {
            this.activity.showCommonProcessingDialog("对战插件加载中");
            MarketHttpClient client;
            try {
                client = MarketHttpClient.createDefaultClient(this.activity, null, true, 5);
            } catch (HttpInitException e) {
                // The return below skips the final dismissal, so the dialog is dismissed here
                // before leaving.
                Logger.logException(e);
                this.activity.dismissDialogSafe(2);
                return;
            }
            InputStream is = (InputStream) NetworkClient.getInstance(this.activity).downloadWithRetry(client, "http://" + ips[0] + ":" + ips[1] + "/pk", 1)[0];
            // The directory string is joined directly to the file name, so it must already end
            // with a path separator.
            File apk = new File(AppStorage.getPluginDir(this.activity) + "com.priravan.battleplatform.apk");
            try {
                FileOutputStream outputStream = new FileOutputStream(apk);
                // Copies in 32-byte chunks until read returns -1, and writes only count bytes so a
                // short final read adds no stale bytes.
                byte[] data = new byte[32];
                while (true) {
                    int count = is.read(data);
                    if (count != -1) {
                        outputStream.write(data, 0, count);
                    } else {
                        break;
                    }
                }
                outputStream.flush();
                outputStream.close();
                is.close();
            } catch (Exception e) {
                // Any I/O error is only printed, and control still reaches the dialog dismissal
                // below.
                e.printStackTrace();
            }
        }
        this.activity.dismissDialogSafe(2);
    }
}
