/*
 * IdCallback whose onIdReady ignores the reported id and takes no action.
 */
package unnamed;

class NoOpDownloadListener implements IdCallback {
    final AppDetailIntroPage host;

    NoOpDownloadListener(AppDetailIntroPage host) {
        this.host = host;
    }

    @Override
    public void onIdReady(long appId) {
    }
}
