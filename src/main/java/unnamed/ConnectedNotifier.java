/*
 * A Runnable that carries the service, the wifi state and a context to the main thread, where it
 * resumes both download queues.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketService;

/**
 * Posted to the main thread when the network connects: the paused downloads are resumed, within
 * the download settings.
 */
public class ConnectedNotifier implements Runnable {

    final MarketService service;
    final boolean inWifi;
    final Context context;

    public ConnectedNotifier(MarketService service, boolean inWifi, Context context) {
        this.service = service;
        this.inWifi = inWifi;
        this.context = context;
    }

    @Override
    public void run() {
        Logger.info("network connected, wifi " + inWifi + ", resume downloads");
        // DownloadCache resumes before DownloadManager2. inWifi is only logged here and does not
        // change which downloads are resumed.
        DownloadCache.getInstance(context).resumeDownloads();
        // The suspended ones; a mobile network holds them while wifi-only is on.
        DownloadManager2.getInstance(context).resumeAll();
    }
}
