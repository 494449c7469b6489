/*
 * Extends DownloadTaskInfo with the fields of one app entry: title, URL, icon URL, package name,
 * summary, action info, a file size, three timestamps and a sort index. Each accessor stores or
 * returns its field unchanged.
 */
package unnamed;

public class AppUpdateInfo2 extends DownloadTaskInfo {
	/**
	 * Starts as the empty string, so getTitle returns "" rather than null until set;
	 * setTitle(null) still stores null.
	 */
	private String title = "";
	private String url;
	private String iconUrl;

	/**
	 * A long, so sizes beyond the int range fit; setFileSize stores it unchecked, negatives
	 * included.
	 */
	private long fileSize;
	/**
	 * cacheTime, expireTime and createTime are longs stored as given; no unit or ordering between
	 * them is checked here.
	 */
	private long cacheTime;
	private long expireTime;
	private long createTime;

	private int sortIndex;
	private String summary;

	private String packageName;
	/**
	 * What the ad opens, as the server sent it; kept in the action_info column.
	 */
	private String actionInfo;

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public String getUrl() {
		return url;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSummary() {
		return summary;
	}

	public String getActionInfo() {
		return actionInfo;
	}

	public void setActionInfo(String actionInfo) {
		this.actionInfo = actionInfo;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

}
