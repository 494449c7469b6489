/*
 * Holds one splash screen entry: a key, logo URL, upload, begin and end times, type, timeout, skip
 * flag, launch and target strings, the logo and thumbnail bitmaps with size limits, a cached flag,
 * and display settings. Accessors store and return values unchanged, and toString gives a short
 * summary.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * opening 信息
 */
public class SplashInfo
{
	private String key;
    private String logoUrl;
	/**
	 * uploadTime, beginTime and endTime are longs stored as given; nothing here checks that begin
	 * comes before end.
	 */
	private long uploadTime;
	private long beginTime;
	/**结束时间*/
	private long endTime;
	private int type;
	/**
	 * An int stored as given; its unit is not fixed here.
	 */
	private int timeout;
	
	/**
	 * Starts false, like cached below.
	 */
	private boolean skip = false;

	private String launch;

	/**logo图*/
	private Bitmap logoBitmap;
	/**
	 * Both bitmaps are kept by reference as passed; nothing here copies or recycles them.
	 */
	private Bitmap thumbnailBitmap;
	/**
	 * maxWidth and maxHeight are ints stored as given; nothing here scales the bitmaps to fit
	 * them.
	 */
	private int maxWidth;
	private int maxHeight;
	
	private String target;

	private boolean cached = false;

	private int showInterval;
	private int priority;
	private String description;
	private boolean fullScreen;

	public String getKey() {
		return key;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isSkip() {
		return skip;
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}

	public String getLaunch() {
		return launch;
	}

	public void setLaunch(String launch) {
		this.launch = launch;
	}

	public Bitmap getLogoBitmap() {
		return logoBitmap;
	}

	public void setLogoBitmap(Bitmap logoBitmap) {
		this.logoBitmap = logoBitmap;
	}
	public int getMaxWidth() {
		return maxWidth;
	}
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
	public int getMaxHeight() {
		return maxHeight;
	}
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public boolean isCached() {
		return cached;
	}
	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public Bitmap getThumbnailBitmap() {
		return thumbnailBitmap;
	}

	public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
		this.thumbnailBitmap = thumbnailBitmap;
	}

	public void setShowInterval(int showInterval) {
		this.showInterval = showInterval;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		// Prints key, logo URL, the three times, type, timeout, skip, launch and the logo bitmap's
		// own toString; the thumbnail, size limits, target, cache flag and the later fields are
		// left out.
		return "SplashInfo{" +
				"key='" + key + '\'' +
				", logo_url='" + logoUrl + '\'' +
				", uploadTime=" + uploadTime +
				", beginTime=" + beginTime +
				", endTime=" + endTime +
				", type=" + type +
				", timeout=" + timeout +
				", skip=" + skip +
				", launch='" + launch + '\'' +
				", bmpLogo=" + logoBitmap +
				'}';
	}
}
