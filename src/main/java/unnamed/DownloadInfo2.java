package unnamed;

/**
 * A record with a title, a size and a URL. BehaviorDao keeps a behaviour record in it: the date as
 * title, the time as size and the content as URL.
 */
public class DownloadInfo2 {
    private String title;
    private long size;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
