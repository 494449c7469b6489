/*
 * Extends DownloadTaskInfo with a visibility flag, a link URL and an image URL for a banner, and
 * offers three constructors that fill the inherited fields in different ways.
 */
package unnamed;

import org.json.JSONObject;

public class BannerItem2 extends DownloadTaskInfo {

	/**
	 * Starts true; only the two constructors taking a visible argument change it, so objects built
	 * by the other two constructors stay visible.
	 */
	protected boolean visible = true;

	protected String linkUrl;

	protected String imageUrl;

	public BannerItem2() {

	}

	/**
	 * Maps its arguments onto the inherited fields that AppLaunchHandler reads: aid becomes the
	 * start time, packageName the extra, versionCode the state code and fileSize the end time.
	 */
	public BannerItem2(long baseTime, int type, long aid, String packageName, int versionCode, long fileSize, String gifUrl, JSONObject jsinfo) {
		super(baseTime, type, gifUrl, jsinfo);
		this.setStartTime(aid);
		this.setExtra(packageName);
		this.setEndTime(fileSize);
		this.setStateCode(versionCode);
	}

	public BannerItem2(long taskId, int type, boolean visible, String name, String url, String imageUrl) {
		super(taskId, type, name);
		this.visible = visible;
		this.linkUrl = url;
		this.imageUrl = imageUrl;
	}

	public BannerItem2(long taskId, int type, boolean visible, String name, String url, String imageUrl, JSONObject jsinfo) {
		super(taskId, type, name, jsinfo);
		this.type = type;
		this.visible = visible;
		this.linkUrl = url;
		this.imageUrl = imageUrl;
	}

	public long getBaseTime() {
		return getTaskId();
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Joins task id and name with a comma: id 42 and name "top" give "42,top"; a null name prints
	 * as "null".
	 */
	public String toKeyString() {
		return "" + getTaskId() + "," + getName();
	}
	public String getLinkUrl() {
		return linkUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
