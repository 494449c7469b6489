/*
 * Holds one launch record: a string key, a timestamp, an AdType and a RenderMode, a title, raw
 * bytes, an index and count, and a LaunchBaseInfo, each with a getter and setter that store and
 * return the value unchanged.
 */
package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

public class LaunchRecord2 {
	private String key;
	private long timestamp;
	private AdType type;
	private RenderMode mode;

	private String title;
	/**
	 * Stored and returned as the same array, not a copy, so a caller changing the array changes
	 * this record.
	 */
	private byte[] data;

	private int index;
	private int count;
	private LaunchBaseInfo baseInfo;

	public String getTitle() {
		return title;
	}

	public LaunchBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public AdType getType() {
		return type;
	}

	public void setType(AdType type) {
		this.type = type;
	}

	public RenderMode getMode() {
		return mode;
	}

	public void setMode(RenderMode mode) {
		this.mode = mode;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBaseInfo(LaunchBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
