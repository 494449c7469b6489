/*
 * Callback that asks the detail page to refresh with true whenever any id is reported, whatever
 * that id is.
 */
package unnamed;

class DownloadChangeListener implements IdCallback {
    final AppDetailIntroPage host;

    DownloadChangeListener(AppDetailIntroPage host) {
        this.host = host;
    }

    @Override
    public void onIdReady(long appId) {
        host.postRefresh(true);
    }
}
