/*
 * Holds one app's record as plain fields: name, package, version name and code, download URL, MD5,
 * text details, counts and times, and the download-queue and task fields below. Every accessor
 * stores or returns its field unchanged, with no checks, so values are only as valid as whoever
 * fills the object.
 */
package unnamed;

public class SoftwareDetail
{
    /**
     * A long like installTime and downloadQueueTime; no unit or ordering between the three is
     * checked here.
     */
    private long updateTime;
    /**
     * Kept apart from versionName: setting one does not update the other, so callers must keep the
     * pair consistent.
     */
    private int versionCode;
    private int downloadCount;
    private long installTime;
    /**
     * name, description, author and category are free text with no length or null checks.
     */
    private String name;
    private String packageName;
    private String versionName;
    private String downloadUrl;
    /**
     * Stored as text exactly as given; its case and length are not checked.
     */
    private String md5;
    private String description;
    private String author;
    private String category;
    /**
     * rating, reviewCount and sortOrder are plain ints that read 0 until set, so an unset value
     * and a real zero look alike.
     */
    private int rating;
    private int reviewCount;
    private int sortOrder;
    /**
     * An int code stored as given; the string downloadState below is a separate field that
     * setState does not touch.
     */
    private int state;
    /**
     * The task_list columns that TaskListDao maps besides the ones above.
     */
    private long aid;
    private long downloadQueueTime;
    /**
     * downloadState, hasComment and isTaskQueue are strings, not booleans or numbers, so callers
     * compare text; any value, null included, is stored.
     */
    private String downloadState;
    private String hasComment;
    private String icon;
    private String isTaskQueue;
    /**
     * queueNo and queueNum are separate ints, each reading 0 until set; nothing here relates one
     * to the other.
     */
    private int queueNo;
    private int queueNum;
    /**
     * An int, unlike the long size in AppDetailInfo, so values stop at 2,147,483,647.
     */
    private int size;
    /**
     * Stored as given; no set of allowed task types is checked.
     */
    private int taskType;
    /**
     * An int independent of versionCode; setting one leaves the other unchanged.
     */
    private int historicalVersion;

    public long getUpdateTime()
    {
        return updateTime;
    }

    public String getName()
    {
        return name;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public String getMd5()
    {
        return md5;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public int getDownloadCount()
    {
        return downloadCount;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    public void setDownloadCount(int downloadCount)
    {
        this.downloadCount = downloadCount;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public long getInstallTime()
    {
        return installTime;
    }

    public void setInstallTime(long installTime)
    {
        this.installTime = installTime;
    }

    public int getRating()
    {
        return rating;
    }

    public void setRating(int rating)
    {
        this.rating = rating;
    }

    public int getReviewCount()
    {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount)
    {
        this.reviewCount = reviewCount;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public long getAid()
    {
        return aid;
    }

    public void setAid(long aid)
    {
        this.aid = aid;
    }

    public long getDownloadQueueTime()
    {
        return downloadQueueTime;
    }

    public void setDownloadQueueTime(long downloadQueueTime)
    {
        this.downloadQueueTime = downloadQueueTime;
    }

    public String getDownloadState()
    {
        return downloadState;
    }

    public void setDownloadState(String downloadState)
    {
        this.downloadState = downloadState;
    }

    public String getHasComment()
    {
        return hasComment;
    }

    public void setHasComment(String hasComment)
    {
        this.hasComment = hasComment;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getIsTaskQueue()
    {
        return isTaskQueue;
    }

    public void setIsTaskQueue(String isTaskQueue)
    {
        this.isTaskQueue = isTaskQueue;
    }

    public int getQueueNo()
    {
        return queueNo;
    }

    public void setQueueNo(int queueNo)
    {
        this.queueNo = queueNo;
    }

    public int getQueueNum()
    {
        return queueNum;
    }

    public void setQueueNum(int queueNum)
    {
        this.queueNum = queueNum;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public int getTaskType()
    {
        return taskType;
    }

    public void setTaskType(int taskType)
    {
        this.taskType = taskType;
    }

    public int getHistoricalVersion()
    {
        return historicalVersion;
    }

    public void setHistoricalVersion(int historicalVersion)
    {
        this.historicalVersion = historicalVersion;
    }
}
