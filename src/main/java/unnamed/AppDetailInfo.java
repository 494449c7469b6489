/*
 * Holds the details of one app as plain fields, each with a getter and setter that store and
 * return values unchanged, with no checks or copies. Nothing here computes a value, so ranges and
 * units are set by whoever fills the object.
 */
package unnamed;

public class AppDetailInfo {
    /**
     * Protected rather than private, so subclasses and classes in this package can read and write
     * it directly without going through setTitle.
     */
    protected String title;
    private String screenshotUrl;
    private String description;
    private String author;
    private String category;
    private String md5;
    private String apkPath;
    private String language;

    /**
     * Protected like title, so subclasses may assign it directly; setVersionCode adds nothing
     * beyond the assignment.
     */
    protected int versionCode;
    /**
     * downloadCount, rating and reviewCount are plain ints that read 0 until set, so an unset
     * count and a real zero look the same.
     */
    private int downloadCount;
    private int rating;
    private int reviewCount;
    private int status;
    /**
     * Stored as given; setProgress does not clamp, so negative or very large values are kept as
     * they are.
     */
    private int progress;
    private int sortOrder;
    private int flags;
    /**
     * A long, unlike the int counters here, so sizes above 2,147,483,647 fit.
     */
    private long size;
    private int position;
    /**
     * Starts at -1 rather than 0, so getPriority returns -1 for an object whose priority was never
     * set.
     */
    private int priority = -1;
    private String iconUrl;

    public long getSize() {
        return size;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

}
