/*
 * Plain holder for a file's name, size, modification time and URL. It has no logic, and every
 * field starts at null or 0 until set.
 */
package unnamed;

public class FileMeta {
    private String name;
    private long size;
    private long modifiedTime;
    private String url;

    public FileMeta() {
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
