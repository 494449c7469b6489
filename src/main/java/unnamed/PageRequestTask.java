/*
 * Runs the update request for one page of apps on a queue thread, filling that page's own output
 * lists, then records the result code in the owner's pageResults for requestRemote to check.
 */
package unnamed;

import java.util.List;

class PageRequestTask implements Runnable {

    final AppUpdateProtocol owner;
    final SoftUpdateRequest protocol;
    final List apps;
    final List appsOut;
    final List extrasOut;

    PageRequestTask(AppUpdateProtocol owner, SoftUpdateRequest protocol, List apps, List appsOut,
            List extrasOut) {
        this.owner = owner;
        this.protocol = protocol;
        this.apps = apps;
        this.appsOut = appsOut;
        this.extrasOut = extrasOut;
    }

    @Override
    public void run() {
        int code =
                protocol.setRequestArgs(new Object[] {
                    apps
        }).setResponseArgs(appsOut, extrasOut).executeWithCache(false);
        owner.pageResults.add(code);
        Logger.info("pageination soft update request No." + owner.completedPages);
    }
}
