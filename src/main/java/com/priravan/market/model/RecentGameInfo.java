/*
 * Extends an installed-app record with the time a game was last played and with gift, activity,
 * raider, forum, favorite, hidden and checked flags. Ordering goes by last play time rather than
 * by name: compareTo delegates to compareByName, which compares the lastPlayTime values. The three
 * copyFrom overloads fill a record from a parent object in stages: installed-level fields first,
 * then sort-level fields, then the plain app fields. Each stage hands on to the next through a
 * cast.
 */
package com.priravan.market.model;

import unnamed.InstallState;

public class RecentGameInfo extends InstalledAppInfo {

	/**
	 * 最后玩游戏时间
	 */
	private long lastPlayTime;

	/**
	 * 选中
	 */
	private boolean checked;

	/**
	 * 礼包
	 */
	private boolean gifts;

	/**
	 * 活动
	 */
	private boolean activities;

	/**
	 * 攻略
	 */
	private boolean raiders;

	/**
	 * 论坛
	 */
	private boolean forums;

	/**
	 * 收藏
	 */
	private boolean favorite;

	/**
	 * 隐藏
	 */
	private boolean hidden;

	/**
	 * 笔记
	 */
	private String note;

	/**
	 * 备注
	 */
	private String remark;

	private boolean extraFlag;

	public long getLastPlayTime() {
		return lastPlayTime;
	}

	/**
	 * 是否有礼包
	 * 
	 * @return true 有，false 无
	 */
	public boolean hasGifts() {
		return gifts;
	}

	/**
	 * 是否有活动
	 * 
	 * @return true 有，false 无
	 */
	public boolean hasActivities() {
		return activities;
	}

	public boolean hasRaiders() {
		return raiders;
	}

	public boolean hasForums() {
		return forums;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean isHidden() {
		return hidden;
	}

	public String getNote() {
		return note;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Holds the value that compareByName orders by.
	 */
	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public void setChecked(boolean isChecked) {
		this.checked = isChecked;
	}

	public void setGifts(boolean gifts) {
		this.gifts = gifts;
	}

	public void setActivities(boolean activities) {
		this.activities = activities;
	}

	public void setRaiders(boolean raiders) {
		this.raiders = raiders;
	}

	public void setForums(boolean forums) {
		this.forums = forums;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setExtraFlag(boolean extraFlag) {
		this.extraFlag = extraFlag;
	}

	/**
	 * This compares lastPlayTime in ascending order: 100 against 200 gives -1, and equal times
	 * give 0. Any other argument, including null, is not a RecentGameInfo and yields 0, so it
	 * sorts as equal.
	 */
	@Override
	public int compareByName(InstalledAppInfo other) {

		int result = 0;
		if (other instanceof RecentGameInfo) {
			result = Long.valueOf(this.lastPlayTime).compareTo(
					Long.valueOf(((RecentGameInfo) other).lastPlayTime));

		}
		return result;
	}

	/**
	 * The argument is cast to InstalledAppInfo, so any other type throws ClassCastException. A
	 * null argument passes the cast and compares as 0.
	 */
	@Override
	public int compareTo(Object another) {

		return this.compareByName((InstalledAppInfo) another);
	}

	/**
	 * Lists only the last-play time and five of the flags; the parent's description follows on a
	 * new line.
	 */
	@Override
	public String toString() {
		return "RecentGameInfo {mLastPlayTime=" + lastPlayTime + ", mChecked="
				+ checked + ", mGifts=" + gifts + ", mActivities="
				+ activities + ", mRaiders=" + raiders + ", mForums=" + forums
				+ "}\n" + super.toString();
	}

	/**
	 * A null parent leaves the target untouched. Installed-level values are copied first, then the
	 * cast to SortAppInfo selects the next overload. Calling copyFrom(to, parent) without the cast
	 * would pick this same overload and recurse without end.
	 */
	public static void copyFrom(RecentGameInfo to, InstalledAppInfo parent) {

		if (parent != null) {

			to.setAid(parent.getAid());
			to.setSafeState(parent.getSafeState());

			to.setAppLevel(parent.getAppLevel());
			to.setInstalledFrom(parent.getInstalledFrom());
			to.setApplicationInfo(parent.getApplicationInfo());
			to.setHistoricalVersion(parent.isHistoricalVersion());
			to.setCanLaunch(parent.isCanLaunch());
			to.setCanMove(parent.isCanMove());

			RecentGameInfo.copyFrom(to, (SortAppInfo) parent);
		}
	}

	/**
	 * A null parent throws NullPointerException here, as this stage has no null check. The head
	 * letter goes through the target's setHeadLetter, and the install state is reset to none
	 * instead of being copied. The cast to AppInfo then selects the last stage.
	 */
	public static void copyFrom(RecentGameInfo to, SortAppInfo parent) {

		to.setHeadLetter(parent.getHeadLetter());
		to.setCreateTime(parent.getCreateTime());
		to.setAppState(InstallState.none);
		to.setSelected(parent.isSelected());

		RecentGameInfo.copyFrom(to, (AppInfo) parent);
	}

	/**
	 * Copies the plain app fields one setter at a time. A few values change slot on the way:
	 * getIconUrl2 feeds setIconUrl, getIconUrl feeds setBaseIconUrl, and getInstallTime feeds
	 * setInstallTime2. Aid, safe state, historical version, description and base icon URL are
	 * written more than once, each time from the same parent getter.
	 */
	public static void copyFrom(RecentGameInfo to, AppInfo parent) {

		to.setAid(parent.getAid());
		to.setIconUrl(parent.getIconUrl2());
		to.setIconRawUrl(parent.getIconRawUrl());
		to.setAuthor(parent.getAuthor());
		to.setCommentsNumber(parent.getCommentsNumber());
		to.setAppCategoryId(parent.getAppCategoryId());
		to.setDownloadNumber(parent.getDownloadNumber());
		to.setAppStars(parent.getAppStars());
		to.setEditorWords(parent.getEditorWords());
		to.setAppDescription(parent.getAppDescription());
		to.setProductType(parent.getProductType());
		to.setCornerIconUrl(parent.getCornerIconUrl());
		to.setFavorites(parent.isFavorites());
		to.setAppPromulgateTime(parent.getAppPromulgateTime());
		to.setHistoryCount(parent.getHistoryCount());
		to.setOtherAppCount(parent.getOtherAppCount());
		to.setBaseIconUrl(parent.getIconUrl());
		to.setThumbnails(parent.getThumbnails());
		to.setLibs(parent.getLibs());
		to.setPay(parent.isPay());
		to.setAppPay(parent.getAppPay());
		to.setTradeNo(parent.getTradeNo());
		to.setInstallTime2(parent.getInstallTime());
		to.setPermissions(parent.getPermissions());
		to.setSafeState(parent.getSafeState());
		to.setSignature(parent.getSignature());
		to.setAdaptiveState(parent.getAdaptiveState());
		to.setHistoricalVersion(parent.isHistoricalVersion());
		to.setIntegrateUrl(parent.getIntegrateUrl());
		to.setMultipartUrlString(parent.getMultipartUrlString());
		to.setMultipartUrls(parent.getMultipartUrls());
		to.setPartSizeLimit(parent.getPartSizeLimit());
		to.setUpdateDes(parent.getUpdateDes());
		to.setOfficial(parent.isOfficial());
		to.setOfficialIconUrl(parent.getOfficialIconUrl());
		to.setGiftIconUrl(parent.getGiftIconUrl());
		to.setRecommDescr(parent.getRecommDescr());
		to.setSrcPosition(parent.getSrcPosition());
		to.setAnalysisPath(parent.getAnalysisPath());
		to.setHitItem(parent.isHitItem());
		to.setHitItemSynopsis(parent.getHitItemSynopsis());
		to.setHitItemImageUrl(parent.getHitItemImageUrl());
		to.setDeltaMode(parent.isDeltaMode());
		to.setDeltaSize(parent.getDeltaSize());
		to.setTargetMD5(parent.getTargetMD5());
		to.setReqAppInfo(parent.getReqAppInfo());
		to.setActivityId(parent.getActivityId());
		to.setMinSystemVersion(parent.getMinSystemVersion());
		to.setDownloadFrom(parent.getDownloadFrom());
		to.setAppType(parent.getAppType());
		to.setCategory(parent.getCategory());
		to.setTariffType(parent.getTariffType());
		to.setTariff(parent.getTariff());
		to.setBriefDescription(parent.getBriefDescription());
		to.setDownloadInfo(parent.getDownloadInfo());
		to.setPushSilentDownload(parent.isPushSilentDownload());
		to.setFileType(parent.getFileType());
		to.setOsaes(parent.getOsaes());
		to.setGiftList(parent.getGiftList());
		to.setGiftTimeStamp(parent.getGiftTimeStamp());
		to.setActivityList(parent.getActivityList());
		to.setRaiderList(parent.getRaiderList());
		to.setNewsList(parent.getNewsList());
		to.setForumList(parent.getForumList());
		to.setTagList(parent.getTagList());
		to.setCustomerService(parent.getCustomerService());
		to.setNewDescription(parent.getNewDescription());
		to.setSilentInstall(parent.isSilentInstall());
		to.setReportUrl(parent.getReportUrl());
		to.setLocalApp(parent.isLocalApp());
		to.setDownloadStatus(parent.getDownloadStatus());
		to.setPriority(parent.getPriority());
		to.setSortIndex(parent.getSortIndex());
		to.setDescription(parent.getDescription());
		to.setBaseIconUrl(parent.getIconUrl());
		to.setAppName(parent.getAppName());
		to.setPackageName(parent.getPackageName());
		to.setVersionCode(parent.getVersionCode());
		to.setVersionName(parent.getVersionName());
		to.setFileSize(parent.getFileSize());
		to.setDescription(parent.getDescription());
		to.setFree(parent.isFree());
	}
}
