package unnamed;

class EmptyDownloadListener
        implements IdCallback
{
    final DownloadProgressView owner;

    EmptyDownloadListener(DownloadProgressView paramDownloadProgressView)
    {
        this.owner = paramDownloadProgressView;
    }

    /**
     * The returned download id is ignored.
     */
    public void onIdReady(long paramLong)
    {
    }
}
