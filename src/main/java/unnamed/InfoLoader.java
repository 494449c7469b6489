/*
 * Runs the plugin request for DownloadPluginView, storing a file-type-5 copy of the given info on
 * the owner and posting StateRefresher or PluginFailRunnable to the host depending on the response
 * code.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.concurrent.atomic.AtomicBoolean;

// Requests the plugin's details off the UI thread; on success the download is started on the UI thread.
class InfoLoader implements Runnable {
    final DownloadPluginView owner;
    final AppInfo info;

    InfoLoader(DownloadPluginView owner, AppInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {

        GetPluginTask pluginTask = new GetPluginTask(owner.host);
        AtomicBoolean att1 = new AtomicBoolean(false);
        AtomicBoolean att2 = new AtomicBoolean(false);
        // appInfo is set before the request runs, so the owner's event handlers already match its
        // id while the request is pending.
        owner.appInfo = info.copy();
        owner.appInfo.setFileType(5);
        int respCode = pluginTask.setParams(new Object[]{owner.requestKey}).setResponseArgs(att1, att2, owner.appInfo).execute();
        Logger.e("222222222222222<<<<-------------");
        // Only 200 counts as success; every other code takes the failure path.
        if (respCode == 200) {
            owner.host.post(new StateRefresher(this));
        } else {
            owner.host.post(new PluginFailRunnable(this));
        }
    }
}
