/*
 * Mutable record for one launch entry: a numeric id, title, summary, an int kind, a duration, an
 * array of image strings and a LaunchBaseInfo. Every field is reached only through its getter and
 * setter, with no checks on the values passed in.
 */
package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

public class LaunchInfo2 {
    private long id;
    private String title;
    private String summary;
    private int kind;
    private long duration;
    /**
     * The array reference is stored and returned as is, so changes a caller makes to it later show
     * up here too.
     */
    private String[] images;
    /**
     * Also stored by reference, and null until setBaseInfo is called.
     */
    private LaunchBaseInfo baseInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public LaunchBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(LaunchBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

}
