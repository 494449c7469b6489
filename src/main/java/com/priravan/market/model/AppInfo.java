/*
 * Holds what a store screen shows or a download needs for one app, on top of the name, package,
 * size and version fields inherited from BaseAppInfo. This covers icons, author, ratings, pay and
 * trade data, install time, multipart and delta download data, and lists such as screenshots,
 * permissions, gifts, activities, news, forums and tags. Callers fill it through setters, most of
 * which store the value as given. setAuthor, setAppDescription, setAppStarsFromString and the two
 * multipart setters first reshape or filter their input. Static get and set methods reach the
 * private lists from outside the object. writeToParcel flattens the object in a fixed order that
 * AppInfoCreator must mirror, copy and clone duplicate it through super.clone, and equals
 * identifies an item by aid plus package name.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import unnamed.AppInfoCreator;
import unnamed.DownloadRecommInfo;
import unnamed.Logger;
import unnamed.StringUtils;

public class AppInfo extends BaseAppInfo
  implements Parcelable, Cloneable
{
  public static final Parcelable.Creator CREATOR = new AppInfoCreator();

  /**
   * Holds -1 until setAid runs. equals compares it together with the package name, so two items
   * that never had an aid set still match when their packages are equal.
   */
  private long aid = -1L;
  private String iconUrl2;
  private String iconRawUrl; 
  private String author;
  private String commentsNumber;
  private int appCategoryId;
  private String downloadNumber;
  /**
   * After setAppStarsFromString this is a half-step value such as 4.5. setAppStars stores any
   * float unchanged.
   */
  private float appStars ;
  private String editorWords;
  private String appDescription; //应用的描述信息
  private int productType;
  private String cornerIconUrl;
  private boolean isFavorites;
  private String appPromulgateTime;
  private String historyCount;
  private int otherAppCount;
  private long favoritesTime;
  private List screenshots; //截屏图片url
  private List thumbnails;
  private List libs;
  private List permissions;
  private List appLabels;


  private String appSummary;
  private String appUpdateTime;
  private String appVersionName;
  private String installApkPath;

  /**
   * These three fields are protected so subclasses can set the pay state directly. writeToParcel
   * sends them together, right after libs.
   */
  protected boolean isPay;
  protected String appPay;
  protected int tradeNo;
  /**
   * Holds -1 until setInstallTime2 runs. getInstallTime returns it as is, and writeToParcel sends
   * -1 when nothing was set.
   */
  private long installTime2 = -1L;
  private String adaptiveState;
  private boolean isHistoricalVersion;
  private int safeState;
  private String signature;
  private String integrateUrl;
  /**
   * Holds the comma-joined form of multipartUrls. setMultipartUrls and setMultipartUrlsFromString
   * update both fields together. setMultipartUrlString changes only this string and leaves the
   * array as it was. writeToParcel sends only this string, not the array.
   */
  private String multipartUrlString;
  private String[] multipartUrls;
  private int partSizeLimit;


  private String updateDes;
  private boolean official;
  private String officialIconUrl;
  private String recommDescr;
  /**
   * Starts at -1, as do activityId, activityType and customerServiceState. A value of 0 in any of
   * them therefore only appears after a setter has stored it.
   */
  private int srcPosition = -1;
  private String analysisPath;
  private boolean isHitItem;
  private String hitItemSynopsis;
  private String hitItemImageUrl;
  /**
   * The delta fields are set by separate setters and are written as one consecutive group in the
   * parcel: isDeltaMode, then deltaSize, then targetMD5.
   */
  private boolean isDeltaMode = false;
  private long deltaSize;
  private String targetMD5;
  private int reqAppInfo = 0;
  private int activityId = -1;
  private int activityType = -1;

  private String minSystemVersion; //最低支持的系统版本号
  private int downloadFrom;  //统计来源
  private String category;
  private String tariff;
  private int appType;
  private String mBriefDescription; //应用简介
  private int tariffType;

  private boolean isPushSilentDownload = false;


  /**
   * Defaults to 1 rather than 0. writeToParcel writes it right after isPushSilentDownload.
   */
  private int fileType = 1;


  /**
   * osaes and the gift, activity, raider, news, forum and tag lists are sent with writeList. Each
   * element must therefore be a value that Parcel.writeValue can write, such as a Parcelable.
   */
  private List osaes;
  private String giftIconUrl;
  private List mGiftList;
  private long mGiftTimeStamp;
  private List mActivityList;
  private List mRaiderList;
  private List mNewsList;
  private List mForumList;
  private String mCustomerService; //客服信息
  private String mNewDescription;
  private List mTagList; //应用的标签
  private int customerServiceState = -1;

  private boolean isLocalApp = false; //是否是本地的应用

  private boolean isSilentInstall = false; //是否静默安装

  private boolean isBackgroundDownload = false;

  private TagInfo tagInfo;

  private String mCustomerUrl; // 客户地址

  private String mReportUrl; // 举报URL

  private int mSourceType = 0;
  private int mRecommendType;
  private String mPushSource;
  private int mUpdateType = 0;
  private int mVersionCode = 0;
  private DownloadRecommInfo mStatusInfo;
  private String mOriginPath; //应用来源URL
  private String mDownloadInfo; //下载信息

  private int mSortIndex; //序号
  /**
   * Set only through setAppFlag. It is sent as the final int of writeToParcel.
   */
  private int appFlag;
  /**
   * Row at which a banner is inserted into a list; flagged marks a level the list has moved.
   */
  private int level;
  private boolean flagged;
  private String pluginId;
  private int tagId;
  private String sizeText;
  private int productStatus;
  private String ebookCategoryName;
  private int ebookCharge;
  private String ebookChargeText;
  private String weixinShareIconUrl;
  private int score;
  private String extraTitle;

  /**
   * Static accessors for the private fields. Each static set method stores the value and returns
   * it, so the call can be used inside an expression. Each static get method returns the stored
   * reference, not a copy.
   */
  public static int setSafeState(AppInfo info, int safeState)
  {
    info.safeState = safeState;
    return safeState;
  }

  public static String setSignature(AppInfo info, String signature)
  {
    info.signature = signature;
    return signature;
  }

  public static List getScreenshots(AppInfo info)
  {
    return info.screenshots;
  }

  public static List setScreenshots(AppInfo info, List screenshots)
  {
    info.screenshots = screenshots;
    return screenshots;
  }

  public static List getThumbnails(AppInfo info)
  {
    return info.thumbnails;
  }

  public static List setThumbnails(AppInfo info, List thumbnails)
  {
    info.thumbnails = thumbnails;
    return thumbnails;
  }

  public static List getLibs(AppInfo info)
  {
    return info.libs;
  }

  public static List setLibs(AppInfo info, List libs)
  {
    info.libs = libs;
    return libs;
  }

  public static List getPermissions(AppInfo info)
  {
    return info.permissions;
  }

  public static List setPermissions(AppInfo info, List permissions)
  {
    info.permissions = permissions;
    return permissions;
  }

  public static List getOsaes(AppInfo info)
  {
    return info.osaes;
  }

  public static List setOsaes(AppInfo info, List osaes)
  {
    info.osaes = osaes;
    return osaes;
  }

  public static List getGiftList(AppInfo info)
  {
    return info.mGiftList;
  }

  public static List setGiftList(AppInfo info, List giftList)
  {
    info.mGiftList = giftList;
    return giftList;
  }

  public static List getActivityList(AppInfo info)
  {
    return info.mActivityList;
  }

  public static List setActivityList(AppInfo info, List activityList)
  {
    info.mActivityList = activityList;
    return activityList;
  }

  public static List getRaiderList(AppInfo info)
  {
    return info.mRaiderList;
  }

  public static List setRaiderList(AppInfo info, List raiderList)
  {
    info.mRaiderList = raiderList;
    return raiderList;
  }

  public static List getNewsList(AppInfo info)
  {
    return info.mNewsList;
  }

  public static List setNewsList(AppInfo info, List newsList)
  {
    info.mNewsList = newsList;
    return newsList;
  }

  public static List getForumList(AppInfo info)
  {
    return info.mForumList;
  }

  public static List setForumList(AppInfo info, List forumList)
  {
    info.mForumList = forumList;
    return forumList;
  }

  public static List getTagList(AppInfo info)
  {
    return info.mTagList;
  }

  public static List setTagList(AppInfo info, List tagList)
  {
    info.mTagList = tagList;
    return tagList;
  }

  public static List getAppLabels(AppInfo info)
  {
    return info.appLabels;
  }

  public static List setAppLabels(AppInfo info, List appLabels)
  {
    info.appLabels = appLabels;
    return appLabels;
  }

  public long getAid()
  {
    return this.aid;
  }

  public void setAid(long aid)
  {
    this.aid = aid;
  }

  public String getIconUrl2()
  {
    return this.iconUrl2;
  }

  /**
   * Stores into iconUrl2, the same field that getIconUrl2 returns and that writeToParcel sends
   * right after fileSize.
   */
  public void setIconUrl(String iconUrl)
  {
    this.iconUrl2 = iconUrl;
  }

  public String getIconRawUrl()
  {
    return this.iconRawUrl;
  }

  public void setIconRawUrl(String iconRawUrl)
  {
    this.iconRawUrl = iconRawUrl;
  }

  public String getEditorWords()
  {
    return this.editorWords;
  }

  public void setEditorWords(String editorWords)
  {
    this.editorWords = editorWords;
  }

  public String getAppDescription()
  {
    return this.appDescription;
  }

  /**
   * When StringUtils.isEmpty reports the input as empty the call does nothing. An earlier
   * description therefore survives: setting "Foo" and then "" leaves "Foo".
   */
  public void setAppDescription(String appDescription)
  {
    if (!StringUtils.isEmpty(appDescription))
      this.appDescription = appDescription;
  }

  public String getCommentsNumber()
  {
    return this.commentsNumber;
  }

  public void setCommentsNumber(String commentsNumber)
  {
    this.commentsNumber = commentsNumber;
  }

  public int getAppCategoryId()
  {
    return this.appCategoryId;
  }

  public void setAppCategoryId(int appCategoryId)
  {
    this.appCategoryId = appCategoryId;
  }

  /**
   * Returns installTime2, which only setInstallTime2 changes. -1 means no time has been stored.
   */
  public long getInstallTime()
  {
    return this.installTime2;
  }

  public void setInstallTime2(long installTime)
  {
    this.installTime2 = installTime;
  }

  public String getAuthor()
  {
    return this.author;
  }

  /**
   * Empty input is replaced with "Unknown", so after this call getAuthor returns that text instead
   * of an empty value. A later call with real text overwrites it.
   */
  public void setAuthor(String author)
  {
    String authorName = author;
    if (StringUtils.isEmpty(authorName))
      authorName = "Unknown";
    this.author = authorName;
  }

  public String getAppSummary() {
    return this.appSummary;
  }

  public void setAppSummary(String appSummary) {
    this.appSummary = appSummary;
  }

  public String getAppUpdateTime() {
    return this.appUpdateTime;
  }

  public void setAppUpdateTime(String appUpdateTime) {
    this.appUpdateTime = appUpdateTime;
  }

  public String getAppVersionName() {
    return this.appVersionName;
  }

  public void setAppVersionName(String appVersionName) {
    this.appVersionName = appVersionName;
  }

  public int getProductType()
  {
    return this.productType;
  }

  public void setProductType(int productType)
  {
    this.productType = productType;
  }

  public String getCornerIconUrl()
  {
    return this.cornerIconUrl;
  }

  public void setCornerIconUrl(String cornerIconUrl)
  {
    this.cornerIconUrl = cornerIconUrl;
  }

  public String getDownloadNumber()
  {
    return this.downloadNumber;
  }

  public void setDownloadNumber(String downloadNumber)
  {
    this.downloadNumber = downloadNumber;
  }

  public float getAppStars()
  {
    return this.appStars;
  }

  /**
   * Treats the text as a count of half-stars: "9" gives 4.5. Text that Integer.parseInt rejects,
   * such as "abc", is logged and leaves 0. An empty value also leaves 0 and is not logged.
   */
  public void setAppStarsFromString(String value)
  {
    int i = 0;
    if (!StringUtils.isEmpty(value))
      try
      {
        i = Integer.parseInt(value);
      }
      catch(NumberFormatException e)
      {
        Logger.logError(e);
      }
    this.appStars = (i * 0.5F);
  }

  public void setAppStars(float appStars)
  {
    this.appStars = appStars;
  }

  public boolean isFavorites()
  {
    return this.isFavorites;
  }

  public void setFavorites(boolean favorites)
  {
    this.isFavorites = favorites;
  }

  public String getAppPromulgateTime()
  {
    return this.appPromulgateTime;
  }

  public void setAppPromulgateTime(String appPromulgateTime)
  {
    this.appPromulgateTime = appPromulgateTime;
  }

  public String getHistoryCount()
  {
    return this.historyCount;
  }

  public void setHistoryCount(String historyCount)
  {
    this.historyCount = historyCount;
  }

  public int getOtherAppCount()
  {
    return this.otherAppCount;
  }

  public void setOtherAppCount(int otherAppCount)
  {
    this.otherAppCount = otherAppCount;
  }

  public void setInstallApkPath(String installApkPath)
  {
    this.installApkPath = installApkPath;
  }

  public long getFavoritesTime()
  {
    return this.favoritesTime;
  }

  public void setFavoritesTime(long favoritesTime)
  {
    this.favoritesTime = favoritesTime;
  }

  /**
   * Both branches hand back the stored list itself, the same reference the static
   * getScreenshots(AppInfo) returns. The result is null when no list was set. The other list
   * getters follow the same pattern.
   */
  public List getScreenshots()
  {
    List result;
    if (this.screenshots == null)
      result = null;
    else
      result = this.screenshots;
    return result;
  }

  public void setScreenshots(List screenshots)
  {
    this.screenshots = screenshots;
  }

  public List getAppLabels()
  {
    List result;
    if (this.appLabels == null)
      result = null;
    else
      result = this.appLabels;
    return result;
  }

  public void setAppLabels(List appLabels)
  {
    this.appLabels = appLabels;
  }

  public List getThumbnails()
  {
    List result;
    if (this.thumbnails == null)
      result = null;
    else
      result = this.thumbnails;
    return result;
  }

  public void setThumbnails(List thumbnails)
  {
    this.thumbnails = thumbnails;
  }

  public List getLibs()
  {
    return this.libs;
  }

  public void setLibs(List libs)
  {
    this.libs = libs;
  }

  public boolean isPay()
  {
    return this.isPay;
  }

  public String getAppPay()
  {
    return this.appPay;
  }

  public int getTradeNo()
  {
    return this.tradeNo;
  }

  public void setPay(boolean pay)
  {
    this.isPay = pay;
  }

  public void setAppPay(String appPay)
  {
    this.appPay = appPay;
  }

  public void setTradeNo(int tradeNo)
  {
    this.tradeNo = tradeNo;
  }

  public void setPermissions(List permissions)
  {
    this.permissions = permissions;
  }

  public List getPermissions()
  {
    List result;
    if (this.permissions == null)
      result = null;
    else
      result = this.permissions;
    return result;
  }

  public String getAdaptiveState()
  {
    return this.adaptiveState;
  }

  public void setAdaptiveState(String adaptiveState)
  {
    this.adaptiveState = adaptiveState;
  }

  public boolean isHistoricalVersion()
  {
    return this.isHistoricalVersion;
  }

  public void setHistoricalVersion(boolean historicalVersion)
  {
    this.isHistoricalVersion = historicalVersion;
  }

  public int getSafeState()
  {
    return this.safeState;
  }

  public void setSafeState(int safeState)
  {
    this.safeState = safeState;
  }

  public String getSignature()
  {
    return this.signature;
  }

  public void setSignature(String signature)
  {
    this.signature = signature;
  }

  public String getIntegrateUrl()
  {
    return this.integrateUrl;
  }

  public void setIntegrateUrl(String integrateUrl)
  {
    this.integrateUrl = integrateUrl;
  }

  public String getMultipartUrlString()
  {
    return this.multipartUrlString;
  }

  public void setMultipartUrlString(String multipartUrlString)
  {
    this.multipartUrlString = multipartUrlString;
  }

  /**
   * Keeps the array and rebuilds the joined string in the same call. For example, {"a","b","c"}
   * gives "a,b,c", and a null array clears both fields.
   */
  public void setMultipartUrls(String[] urls)
  {
    this.multipartUrls = urls;
    if (urls == null)
    {
      this.multipartUrlString = null;
    }
    else
    {
      StringBuilder builder = new StringBuilder();
      int i = urls.length;
      for (int j = 0; j < i; j++)
      {
        builder.append(urls[j]);
        // The comma goes only between items, so two URLs give "a,b" with no trailing separator.
        if (j < i - 1)
          builder.append(',');
      }
      this.multipartUrlString = builder.toString();
    }
  }

  /**
   * Returns the stored array itself, not a copy. A call to setMultipartUrlString alone does not
   * refresh it.
   */
  public String[] getMultipartUrls()
  {
    return this.multipartUrls;
  }

  public int getPartSizeLimit()
  {
    return this.partSizeLimit;
  }

  public void setPartSizeLimit(int partSizeLimit)
  {
    this.partSizeLimit = partSizeLimit;
  }

  /**
   * String.split cuts at every comma and drops trailing empty pieces, so "a,b," gives ["a","b"]. A
   * URL that itself contains a comma comes back as two entries, so values passed to
   * setMultipartUrls must be free of commas to survive this round trip.
   */
  public void setMultipartUrlsFromString(String urlString)
  {
    this.multipartUrlString = urlString;
    if (urlString == null)
      this.multipartUrls = null;
    else
      this.multipartUrls = urlString.split(",");
  }

  public String getUpdateDes()
  {
    return this.updateDes;
  }

  public void setUpdateDes(String updateDes)
  {
    this.updateDes = updateDes;
  }

  public boolean isOfficial()
  {
    return this.official;
  }

  public void setOfficial(boolean official)
  {
    this.official = official;
  }

  public String getOfficialIconUrl()
  {
    return this.officialIconUrl;
  }

  public void setOfficialIconUrl(String officialIconUrl)
  {
    this.officialIconUrl = officialIconUrl;
  }

  public String getGiftIconUrl()
  {
    return this.giftIconUrl;
  }

  public void setGiftIconUrl(String giftIconUrl)
  {
    this.giftIconUrl = giftIconUrl;
  }

  public String getRecommDescr()
  {
    return this.recommDescr;
  }

  public void setRecommDescr(String recommDescr)
  {
    this.recommDescr = recommDescr;
  }

  public boolean isHitItem()
  {
    return this.isHitItem;
  }

  public void setHitItem(boolean hitItem)
  {
    this.isHitItem = hitItem;
  }

  public String getHitItemSynopsis()
  {
    return this.hitItemSynopsis;
  }

  public void setHitItemSynopsis(String hitItemSynopsis)
  {
    this.hitItemSynopsis = hitItemSynopsis;
  }

  public String getHitItemImageUrl()
  {
    return this.hitItemImageUrl;
  }

  public void setHitItemImageUrl(String hitItemImageUrl)
  {
    this.hitItemImageUrl = hitItemImageUrl;
  }

  public int getSrcPosition()
  {
    return this.srcPosition;
  }

  public void setSrcPosition(int srcPosition)
  {
    this.srcPosition = srcPosition;
  }

  public String getAnalysisPath()
  {
    return this.analysisPath;
  }

  public void setAnalysisPath(String analysisPath)
  {
    this.analysisPath = analysisPath;
  }

  public boolean isDeltaMode()
  {
    return this.isDeltaMode;
  }

  public long getDeltaSize()
  {
    return this.deltaSize;
  }

  public String getTargetMD5()
  {
    return this.targetMD5;
  }

  public void setDeltaMode(boolean deltaMode)
  {
    this.isDeltaMode = deltaMode;
  }

  public void setDeltaSize(long deltaSize)
  {
    this.deltaSize = deltaSize;
  }

  public void setTargetMD5(String targetMD5)
  {
    this.targetMD5 = targetMD5;
  }

  public int getReqAppInfo()
  {
    return this.reqAppInfo;
  }

  public void setReqAppInfo(int reqAppInfo)
  {
    this.reqAppInfo = reqAppInfo;
  }

  public int getActivityId()
  {
    return this.activityId;
  }

  public int getActivityType()
  {
    return this.activityType;
  }

  public void setActivityId(int activityId)
  {
    this.activityId = activityId;
  }

  public void setActivityType(int activityType)
  {
    this.activityType = activityType;
  }

  public void setMinSystemVersion(String minSystemVersion)
  {
    this.minSystemVersion = minSystemVersion;
  }

  public String getMinSystemVersion()
  {
    return this.minSystemVersion;
  }

  public int getDownloadFrom()
  {
    return this.downloadFrom;
  }

  public void setDownloadFrom(int downloadFrom)
  {
    this.downloadFrom = downloadFrom;
  }

  public void setCategory(String category)
  {
    this.category = category;
  }

  public String getCategory()
  {
    return this.category;
  }

  public void setTariff(String tariff)
  {
    this.tariff = tariff;
  }

  public String getTariff()
  {
    return this.tariff;
  }

  public int getAppType()
  {
    return this.appType;
  }

  public void setAppType(int appType)
  {
    this.appType = appType;
  }

  public void setBriefDescription(String briefDescription)
  {
    this.mBriefDescription = briefDescription;
  }

  public String getBriefDescription()
  {
    return this.mBriefDescription;
  }

  public int getTariffType()
  {
    return this.tariffType;
  }

  public void setTariffType(int tariffType)
  {
    this.tariffType = tariffType;
  }

  public boolean isPushSilentDownload()
  {
    return this.isPushSilentDownload;
  }

  public void setPushSilentDownload(boolean pushSilentDownload)
  {
    this.isPushSilentDownload = pushSilentDownload;
  }

  public int getFileType()
  {
    return this.fileType;
  }

  public void setFileType(int fileType)
  {
    this.fileType = fileType;
  }

  public void setOsaes(List osaes)
  {
    this.osaes = osaes;
  }

  public List getOsaes()
  {
    List result;
    if (this.osaes == null)
      result = null;
    else
      result = this.osaes;
    return result;
  }

  public List getGiftList()
  {
    List result;
    if (this.mGiftList == null)
      result = null;
    else
      result = this.mGiftList;
    return result;
  }

  public void setGiftList(List giftList)
  {
    this.mGiftList = giftList;
  }

  public long getGiftTimeStamp()
  {
    return this.mGiftTimeStamp;
  }

  public void setGiftTimeStamp(long giftTimeStamp)
  {
    this.mGiftTimeStamp = giftTimeStamp;
  }

  public List getActivityList()
  {
    List result;
    if (this.mActivityList == null)
      result = null;
    else
      result = this.mActivityList;
    return result;
  }

  public void setActivityList(List activityList)
  {
    this.mActivityList = activityList;
  }

  public List getRaiderList()
  {
    return this.mRaiderList;
  }

  public void setRaiderList(List raiderList)
  {
    this.mRaiderList = raiderList;
  }

  public List getNewsList()
  {
    return this.mNewsList;
  }

  public void setNewsList(List newsList)
  {
    this.mNewsList = newsList;
  }

  public List getForumList()
  {
    List result;
    if (this.mForumList == null)
      result = null;
    else
      result = this.mForumList;
    return result;
  }

  public void setForumList(List forumList)
  {
    this.mForumList = forumList;
  }

  public String getCustomerService()
  {
    return this.mCustomerService;
  }

  public void setCustomerService(String customerService)
  {
    this.mCustomerService = customerService;
  }

  public String getNewDescription()
  {
    return this.mNewDescription;
  }

  public void setNewDescription(String newDescription)
  {
    this.mNewDescription = newDescription;
  }

  public List getTagList()
  {
    return this.mTagList;
  }

  public void setTagList(List tagList)
  {
    this.mTagList = tagList;
  }

  /**
   * Builds a new list on every call, so a null array stores an empty list instead of keeping the
   * earlier one. Each entry is logged at debug level with the app name from BaseAppInfo before it
   * is added.
   */
  public void setPermissionsFromJson(JSONArray array)
  {
    ArrayList list = new ArrayList();
    if (array != null)
    {
      for (int i = 0; i < array.length(); i++)
      {
        String permission = array.optString(i);
        Logger.logDebug(getAppName() + "," + permission);
        list.add(permission);
      }
    }
    setLibs(list);
  }

  public int getCustomerServiceState()
  {
    return this.customerServiceState;
  }

  public void setCustomerServiceState(int customerServiceState)
  {
    this.customerServiceState = customerServiceState;
  }

  public boolean isLocalApp()
  {
    return this.isLocalApp;
  }

  public void setLocalApp(boolean localApp)
  {
    this.isLocalApp = localApp;
  }

  public void setSilentInstall(boolean silentInstall)
  {
    this.isSilentInstall = silentInstall;
  }

  public boolean isSilentInstall()
  {
    return this.isSilentInstall;
  }

  public boolean isBackgroundDownload()
  {
    return this.isBackgroundDownload;
  }

  public void setBackgroundDownload(boolean backgroundDownload)
  {
    this.isBackgroundDownload = backgroundDownload;
  }

  public TagInfo getTagInfo()
  {
    return this.tagInfo;
  }

  public void setTagInfo(TagInfo tagInfo)
  {
    this.tagInfo = tagInfo;
  }

  public String getCustomerUrl()
  {
    return this.mCustomerUrl;
  }

  public void setCustomerUrl(String customerUrl)
  {
    this.mCustomerUrl = customerUrl;
  }

  public int getSourceType()
  {
    return this.mSourceType;
  }

  public void setSourceType(int sourceType)
  {
    this.mSourceType = sourceType;
  }

  public int getRecommendType()
  {
    return this.mRecommendType;
  }

  public void setRecommendType(int recommendType)
  {
    this.mRecommendType = recommendType;
  }

  public String getPushSource()
  {
    return this.mPushSource;
  }

  public void setPushSource(String pushSource)
  {
    this.mPushSource = pushSource;
  }

  public int getUpdateType()
  {
    return this.mUpdateType;
  }

  public void setUpdateType(int updateType)
  {
    this.mUpdateType = updateType;
  }

  /**
   * Reads mVersionCode. This field is kept apart from the inherited versionCode that writeToParcel
   * sends, and no method here keeps the two in step.
   */
  public int getVersionCode2()
  {
    return this.mVersionCode;
  }

  public void setVersionCode2(int versionCode)
  {
    this.mVersionCode = versionCode;
  }

  public DownloadRecommInfo getStatusInfo()
  {
    return this.mStatusInfo;
  }

  public void setStatusInfo(DownloadRecommInfo statusInfo)
  {
    this.mStatusInfo = statusInfo;
  }

  public String getOriginPath()
  {
    return this.mOriginPath;
  }

  public void setOriginPath(String originPath)
  {
    this.mOriginPath = originPath;
  }

  public int getSortIndex()
  {
    return this.mSortIndex;
  }

  public void setSortIndex(int sortIndex)
  {
    this.mSortIndex = sortIndex;
  }

  public String getReportUrl()
  {
    return this.mReportUrl;
  }

  public void setReportUrl(String reportUrl)
  {
    this.mReportUrl = reportUrl;
  }

  public String getDownloadInfo()
  {
    return this.mDownloadInfo;
  }

  public void setDownloadInfo(String downloadInfo)
  {
    this.mDownloadInfo = downloadInfo;
  }

  public void setAppFlag(int appFlag)
  {
    this.appFlag = appFlag;
  }

  public int getLevel()
  {
    return this.level;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public boolean isFlagged()
  {
    return this.flagged;
  }

  public void setFlagged(boolean flagged)
  {
    this.flagged = flagged;
  }

  public String getPluginId()
  {
    return this.pluginId;
  }

  public void setPluginId(String pluginId)
  {
    this.pluginId = pluginId;
  }

  public int getTagId()
  {
    return this.tagId;
  }

  public void setTagId(int tagId)
  {
    this.tagId = tagId;
  }

  public void setSizeText(String sizeText)
  {
    this.sizeText = sizeText;
  }

  public void setProductStatus(int productStatus)
  {
    this.productStatus = productStatus;
  }

  public void setEbookCategoryName(String ebookCategoryName)
  {
    this.ebookCategoryName = ebookCategoryName;
  }

  public void setEbookCharge(int ebookCharge)
  {
    this.ebookCharge = ebookCharge;
  }

  public void setEbookChargeText(String ebookChargeText)
  {
    this.ebookChargeText = ebookChargeText;
  }

  public void setWeixinShareIconUrl(String weixinShareIconUrl)
  {
    this.weixinShareIconUrl = weixinShareIconUrl;
  }

  public void setExtraTitle(String extraTitle)
  {
    this.extraTitle = extraTitle;
  }

  public void setScore(int score)
  {
    this.score = score;
  }

  /**
   * Returns 0 because writeToParcel writes no file descriptors.
   */
  public int describeContents()
  {
    return 0;
  }

  @Override
  public Object clone()
  {
    // Delegates to copy, so clone can also return null.
    return copy();
  }

  /**
   * Builds the duplicate with super.clone. If that throws CloneNotSupportedException, the error is
   * logged and null is returned, so callers of copy and clone must check the result.
   */
  public AppInfo copy()
  {
    AppInfo info = null;
    try
    {
      info = (AppInfo)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      Logger.logError(e);
      info = null;
    }
    return info;
  }

  /**
   * Writes fields from this class and from BaseAppInfo in one fixed sequence; the inherited ones
   * are appName, packageName, fileSize, versionCode, versionName, description and priority. A
   * Parcel stores only values, not names, so AppInfoCreator must read exactly the same types in
   * exactly this order. Adding, removing or moving a write here without the same change there
   * shifts every later read.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(this.aid);
    parcel.writeString(this.appName);
    parcel.writeString(this.packageName);
    parcel.writeLong(this.fileSize);
    parcel.writeString(this.iconUrl2);
    parcel.writeString(this.iconRawUrl);
    parcel.writeString(this.author);
    // This is the inherited versionCode, not the mVersionCode that getVersionCode2 exposes.
    parcel.writeInt(this.versionCode);

    parcel.writeString(this.versionName);
    parcel.writeString(this.commentsNumber);
    parcel.writeInt(this.appCategoryId);
    parcel.writeString(this.downloadNumber);
    parcel.writeFloat(this.appStars);
    parcel.writeString(this.editorWords);
    parcel.writeString(this.appDescription);

    parcel.writeInt(this.productType);
    parcel.writeString(this.cornerIconUrl);
    // Booleans go out as a single byte, 1 for true and 0 for false, so the reader must compare
    // that byte against 0.
    parcel.writeByte((byte)(this.isFavorites ? 1 : 0));
    parcel.writeString(this.appPromulgateTime);
    parcel.writeString(this.historyCount);
    parcel.writeInt(this.otherAppCount);
    parcel.writeString(this.installApkPath);

    parcel.writeLong(this.favoritesTime);
    // writeStringList treats every element as a String, so screenshots, thumbnails, libs and
    // appLabels must hold only Strings. A null list is allowed and is written as a length of -1.
    parcel.writeStringList(this.screenshots);
    parcel.writeStringList(this.thumbnails);
    parcel.writeStringList(this.libs);
    parcel.writeByte((byte)(this.isPay ? 1 : 0));
    parcel.writeString(this.appPay);
    parcel.writeInt(this.tradeNo);

    parcel.writeLong(this.installTime2);
    // permissions goes through writeList rather than writeStringList, so each element is tagged
    // with its type and may be any value the Parcel supports.
    parcel.writeList(this.permissions);
    parcel.writeInt(this.safeState);
    parcel.writeString(this.signature);
    parcel.writeString(this.adaptiveState);
    parcel.writeByte((byte)(this.isHistoricalVersion ? 1 : 0));
    parcel.writeString(this.integrateUrl);

    // Only the joined string is sent. setMultipartUrlsFromString can rebuild the array from it on
    // the reading side.
    parcel.writeString(this.multipartUrlString);
    parcel.writeInt(this.partSizeLimit);
    parcel.writeString(this.analysisPath);

    parcel.writeByte((byte)(this.official ? 1 : 0));
    parcel.writeString(this.officialIconUrl);
    // This is the description field from BaseAppInfo, which is separate from the appDescription
    // written earlier.
    parcel.writeString(this.description);
    parcel.writeString(this.recommDescr);
    parcel.writeByte((byte)(this.isHitItem ? 1 : 0));
    parcel.writeString(this.hitItemSynopsis);
    parcel.writeString(this.hitItemImageUrl);

    parcel.writeByte((byte)(this.isDeltaMode ? 1 : 0));         
    parcel.writeLong(this.deltaSize);
    parcel.writeString(this.targetMD5);
    parcel.writeInt(this.reqAppInfo);
    parcel.writeInt(this.activityId);
    parcel.writeString(this.minSystemVersion);
    parcel.writeInt(this.downloadFrom);
    parcel.writeString(this.category);
    parcel.writeString(this.tariff);
    parcel.writeInt(this.appType);
    parcel.writeString(this.mBriefDescription);
    parcel.writeInt(this.tariffType);
    parcel.writeByte((byte)(this.isPushSilentDownload ? 1 : 0));
    parcel.writeInt(this.fileType);
    parcel.writeInt(this.srcPosition);
    parcel.writeList(this.osaes);
    parcel.writeString(this.giftIconUrl);
    parcel.writeList(this.mGiftList);
    parcel.writeLong(this.mGiftTimeStamp);
    parcel.writeList(this.mActivityList);
    parcel.writeList(this.mRaiderList);
    parcel.writeList(this.mNewsList);
    parcel.writeList(this.mForumList);
    parcel.writeString(this.mCustomerService);


    parcel.writeString(this.mNewDescription);
    parcel.writeList(this.mTagList);
    parcel.writeInt(this.activityType);
    parcel.writeInt(this.customerServiceState);
    // writeParcelable records the class name before the data, so the reader needs a class loader
    // that can find TagInfo. A null tagInfo is allowed. Flags of 0 request no special write
    // behaviour.
    parcel.writeParcelable(this.tagInfo, 0);
    parcel.writeByte((byte)(this.isBackgroundDownload ? 1 : 0));
    parcel.writeString(this.mCustomerUrl);
    parcel.writeString(this.appSummary);
    parcel.writeString(this.appUpdateTime);
    parcel.writeString(this.appVersionName);
    parcel.writeStringList(this.appLabels);
    parcel.writeInt(this.mSortIndex);
    parcel.writeInt(this.priority);
    parcel.writeString(this.mReportUrl);
    parcel.writeInt(this.mSourceType);
    parcel.writeInt(this.mUpdateType);
    parcel.writeInt(this.appFlag);

  }

  /**
   * Two items are equal when their aid and package name match, whatever their other fields hold.
   * For example, aid 5 with package "pkg.a" equals any other AppInfo carrying that same pair,
   * subclasses included, because the test uses instanceof.
   */
  public boolean equals(Object o) {
    boolean ret = false;
    if ((o instanceof AppInfo)) {
      if (((AppInfo)o).getAid() == this.aid && (((AppInfo)o).getPackageName().equals(this.packageName))) {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Prints most fields of this class, then a newline, then the BaseAppInfo text from
   * super.toString.
   */
  public String toString()
  {
    return "AppInfo{" +
      "aid=" + this.aid +
      ", iconUrl='" + this.iconUrl2 + '\'' +
      ", iconRawUrl='" + this.iconRawUrl + '\'' +
      ", author='" + this.author + '\'' +
      ", commentsNumber='" + this.commentsNumber + '\'' +
      ", appCategoryId=" + this.appCategoryId +
      ", downloadNumber='" + this.downloadNumber + '\'' +
      ", appStars=" + this.appStars +
      ", editorWords='" + this.editorWords + '\'' +
      ", appDescription='" + this.appDescription + '\'' +
      ", productType=" + this.productType +
      ", cornerIconUrl='" + this.cornerIconUrl + '\'' +
      ", isFavorites=" + this.isFavorites +
      ", appPromulgateTime='" + this.appPromulgateTime + '\'' +
      ", historyCount='" + this.historyCount + '\'' +
      ", otherAppCount=" + this.otherAppCount +
      ", installApkPath='" + this.installApkPath + '\'' +
      ", favoritesTime=" + this.favoritesTime +
      ", screenshots=" + this.screenshots +
      ", thumbnails=" + this.thumbnails +
      ", libs=" + this.libs +
      ", isPay=" + this.isPay +
      ", appPay='" + this.appPay + '\'' +
      ", tradeNo=" + this.tradeNo +
      ", installTime=" + this.installTime2 +
      ", permissions=" + this.permissions +
      ", safeState=" + this.safeState +
      ", signature='" + this.signature + '\'' +
      ", adaptiveState='" + this.adaptiveState + '\'' +
      ", isHistoricalVersion=" + this.isHistoricalVersion +
      ", integrateUrl='" + this.integrateUrl + '\'' +
      ", multipartUrlString='" + this.multipartUrlString + '\'' +
      ", multipartUrls=" + Arrays.toString(this.multipartUrls) +
      ", partSizeLimit=" + this.partSizeLimit +
      ", updateDes='" + this.updateDes + '\'' +
      ", official=" + this.official +
      ", officialIconUrl='" + this.officialIconUrl + '\'' +
      ", giftIconUrl='" + this.giftIconUrl + '\'' +
      ", recommDescr='" + this.recommDescr + '\'' +

      ", srcPosition=" + this.srcPosition +
      ", analysisPath='" + this.analysisPath + '\'' +

      ", isHitItem=" + this.isHitItem +
      ", hitItemSynopsis='" + this.hitItemSynopsis + '\'' +
      ", hitItemImageUrl='" + this.hitItemImageUrl + '\'' +
      ", isDeltaMode=" + this.isDeltaMode +
      ", deltaSize=" + this.deltaSize +
      ", targetMD5='" + this.targetMD5 + '\'' +

      ", reqAppInfo=" + this.reqAppInfo +
      ", activityId=" + this.activityId +
      ", minSystemVersion='" + this.minSystemVersion + '\'' +
      ", downloadFrom=" + this.downloadFrom +
      ", appType=" + this.appType +
      ", category='" + this.category + '\'' +
      ", tariffType=" + this.tariffType +
      ", tariff='" + this.tariff + '\'' +
      ", mBriefDescription='" + this.mBriefDescription + '\'' +
      ", mDownloadInfo='" + this.mDownloadInfo + '\'' +
      ", isPushSilentDownload=" + this.isPushSilentDownload +
      ", fileType=" + this.fileType +
      ", osaes=" + this.osaes +
      ", mGiftList=" + this.mGiftList +
      ", mGiftTimeStamp=" + this.mGiftTimeStamp +
      ", mActivityList=" + this.mActivityList +
      ", mRaiderList=" + this.mRaiderList +
      ", mNewsList=" + this.mNewsList +
      ", mForumList=" + this.mForumList +
      ", mTagList=" + this.mTagList +
      ", mCustomerService='" + this.mCustomerService + '\'' +
      ", mNewDescription='" + this.mNewDescription + '\'' +
      ", isForcePause=" + this.isSilentInstall +
      '}' +
      '\n' +
      super.toString();
  }
}
