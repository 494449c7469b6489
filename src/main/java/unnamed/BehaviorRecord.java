/*
 * Adds report-named getters over DownloadInfo2 that return its title, size and url; it stores
 * nothing of its own.
 */
package unnamed;

/**
 * A row of behavior_analysis as BehaviorDao reads it, under the names the report uses: the date
 * (title), the hour (size) and the counters as JSON text (url).
 */
public class BehaviorRecord extends DownloadInfo2 {

    public String getDate() {
        return getTitle();
    }

    public long getHour() {
        return getSize();
    }

    public String getData() {
        return getUrl();
    }
}
