/*
 * Id callback passed to downloadApp that receives the new download id and ignores it.
 */
package unnamed;

class EmptyDownloadListener
        implements IdCallback
{
    final DownloadProgressView owner;

    EmptyDownloadListener(DownloadProgressView progressView)
    {
        this.owner = progressView;
    }

    public void onIdReady(long downloadId)
    {
    }
}
