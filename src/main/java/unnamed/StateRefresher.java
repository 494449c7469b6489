/*
 * Starts the download of the loader owner's appInfo once the plugin request has succeeded.
 */
package unnamed;

class StateRefresher implements Runnable {
    final InfoLoader loader;

    StateRefresher(InfoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        DownloadManager2.getInstance(loader.owner.host).downloadApp(loader.owner.host, loader.owner.appInfo);
    }
}
