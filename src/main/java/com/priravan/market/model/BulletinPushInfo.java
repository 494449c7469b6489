/*
 * Models an announcement push on top of BannerItem2, where type2 chooses what the announcement
 * links to. The JSON constructor reads type-specific fields from pushAppInfo: an APP_INFO array
 * for type 1, subject id and name for 2, activity id, name and URL for 3, and page name, URL and
 * open method for 4. writeToParcel writes a common block followed by a tail that depends on type2.
 * BulletinPushInfoCreator rebuilds the object through CREATOR and the public constructor that
 * takes it.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BannerItem2;
import unnamed.BulletinPushInfoCreator;

/**
 * 
 * <p>
 * Description:公告推送信息
 * </p>
 * 
 */
public class BulletinPushInfo extends BannerItem2 implements Parcelable {

	private String title;
	private String content;
	private int type2; // 2:链接到专题 3:链接到活动 4:链接到其他页面
	private long subjectId;
	private String subjectName;
	/* 链接活动页信息 */
	private long activityId;
	private String activityName;
	private String activityUrl;
	private String pageName;
	private String pageUrl;
	private int openMethod;

	// 供 BulletinPushInfoCreator 访问私有构造方法
	public BulletinPushInfo(long baseTime, int pushType, String imageUrl,
			String title, boolean visible, String pushDesc,
			String linkUrl, String content, int type,
			BulletinPushInfoCreator creator) {
		this(baseTime, pushType, imageUrl, title, visible, pushDesc, linkUrl, content, type);
	}

	/**
	 * Takes imageUrl before title, while the public JSON constructor takes title before imageUrl,
	 * so callers must match the order of the constructor they call.
	 */
	private BulletinPushInfo(long baseTime, int pushType, String imageUrl,
			String title, boolean visible, String pushDesc,
			String linkUrl, String content, int type) {
		super(baseTime, pushType, visible, pushDesc, linkUrl, imageUrl);
		this.title = title;
		this.content = content;
		this.type2 = type;
	}

	public BulletinPushInfo(long baseTime, int pushType, String title,
			String imageUrl, boolean visible, String pushDesc,
			String linkUrl, String content, int type,
			JSONObject pushAppInfo) {
		super(baseTime, pushType, visible, pushDesc, linkUrl, imageUrl, pushAppInfo);
		this.title = title;
		this.content = content;
		this.type2 = type;

		// With a null pushAppInfo no type-specific field is set, leaving the ids and openMethod at
		// 0 and the names and URLs null.
		if (pushAppInfo != null) {
			switch (type) {
			case 1:
				JSONArray app_info = pushAppInfo
						.optJSONArray("APP_INFO");
				// Only a non-empty array is read, and org.json's opt getters return an empty
				// string or 0 for missing positions. So a one-element array sets extra from index
				// 0 and leaves stateCode 0, startTime 0, errorMsg empty and endTime 0.
				if (app_info != null && app_info.length() > 0) {
					setExtra(app_info.optString(0));
					setStateCode(app_info.optInt(1));
					setStartTime(app_info.optLong(2));
					setErrorMsg(app_info.optString(3));
					setEndTime(app_info.optLong(4));
				}
				break;
			case 2:
				// Missing keys read as 0 or the empty string rather than null, through org.json's
				// opt getters.
				subjectId = pushAppInfo.optLong("SUBJECT_ID");
				subjectName = pushAppInfo.optString("SUBJECT_NAME");
				break;
			case 3:
				activityId = pushAppInfo.optLong("ACTIVITY_ID");
				activityName = pushAppInfo.optString("ACTIVITY_NAME");
				activityUrl = pushAppInfo.optString("ACTIVITY_URL");
				break;
			case 4:
				pageName = pushAppInfo.optString("PAGE_NAME");
				pageUrl = pushAppInfo.optString("PAGE_URL");
				openMethod = pushAppInfo.optInt("OPEN_METHOD");
				
				break;
			default:
				break;
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getType2() {
		return type2;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public int getOpenMethod() {
		return openMethod;
	}

	public void setOpenMethod(int openMethod) {
		this.openMethod = openMethod;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// type2 is written before the tail so whoever reads the parcel knows which tail follows.
		// For example, type2 = 3 means activityId, activityName and activityUrl come after the
		// retry count.
		dest.writeLong(getBaseTime());
		dest.writeInt(getType());
		dest.writeString(this.imageUrl);
		dest.writeString(this.title);
		dest.writeByte(isVisible() ? (byte) 1 : (byte) 0);
		dest.writeString(getName());
		dest.writeString(this.linkUrl);
		dest.writeString(getContent());
		dest.writeInt(this.type2);
		dest.writeInt(getOptFlag());
		dest.writeString(getLaunchPath());
		dest.writeInt(getRetryCount());
		switch (type2) {
		// The type 1 tail holds four values in this order: errorMsg, extra, stateCode and
		// startTime.
		case 1:
			dest.writeString(getErrorMsg());
			dest.writeString(getExtra());
			dest.writeInt(getStateCode());
			dest.writeLong(getStartTime());
			break;
		case 2:
			dest.writeLong(getSubjectId());
			dest.writeString(getSubjectName());
			break;
		case 3:
			dest.writeLong(getActivityId());
			dest.writeString(getActivityName());
			dest.writeString(getActivityUrl());
			break;
		case 4:
			dest.writeString(getPageName());
			dest.writeString(getPageUrl());
			dest.writeInt(getOpenMethod());
			break;

		// Any other type2 writes no tail, so the parcel ends after the retry count.
		default:
			break;
		}

	}

	public static final Creator CREATOR = new BulletinPushInfoCreator();
}
