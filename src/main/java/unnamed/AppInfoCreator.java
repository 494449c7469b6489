/*
 * Deserializes an AppInfo from a Parcel into an instance the caller supplies. This lets
 * AppUpdateInfoCreator fill the AppInfo part of an AppUpdateInfo before it reads its own extra
 * fields. createFromParcel supplies a fresh AppInfo, and createAppInfo reads scalars, string
 * lists, object lists and a nested TagInfo into it, then returns that same instance. The parcel's
 * read position is the shared state: every read advances it, so the sequence of reads is the wire
 * format.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.TagInfo;

import java.util.ArrayList;

public final class AppInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        // A new AppInfo is passed in because createAppInfo fills and returns the object it is
        // given rather than allocating one.
        return createAppInfo(new AppInfo(), p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppInfoArray(size);
    }

    /**
     * Every read must match the writer's order and type exactly; one missing or extra read shifts
     * all later fields. Booleans travel as a byte that counts as true only when it equals 1.
     * The fields are read into result, which is returned.
     */
    public AppInfo createAppInfo(AppInfo result, Parcel p) {
        result.setAid(p.readLong());
        result.setAppName(p.readString());
        result.setPackageName(p.readString());
        result.setFileSize(p.readLong());
        result.setIconUrl(p.readString());
        result.setIconRawUrl(p.readString());
        result.setAuthor(p.readString());
        result.setVersionCode(p.readInt());
        result.setVersionName(p.readString());
        result.setCommentsNumber(p.readString());
        result.setAppCategoryId(p.readInt());
        result.setDownloadNumber(p.readString());
        result.setAppStars(p.readFloat());
        result.setEditorWords(p.readString());
        result.setAppDescription(p.readString());
        result.setProductType(p.readInt());
        result.setCornerIconUrl(p.readString());
        result.setFavorites(1 == p.readByte());
        result.setAppPromulgateTime(p.readString());
        result.setHistoryCount(p.readString());
        result.setOtherAppCount(p.readInt());
        result.setInstallApkPath(p.readString());
        result.setFavoritesTime(p.readLong());
        // readStringList fills a list it is given, so each list field is first assigned a new
        // ArrayList and then fetched back through the static getter to serve as the target.
        AppInfo.setScreenshots(result, new ArrayList());
        p.readStringList(AppInfo.getScreenshots(result));
        AppInfo.setThumbnails(result, new ArrayList());
        p.readStringList(AppInfo.getThumbnails(result));
        AppInfo.setLibs(result, new ArrayList());
        p.readStringList(AppInfo.getLibs(result));
        result.setPay(1 == p.readByte());
        result.setAppPay(p.readString());
        result.setTradeNo(p.readInt());
        result.setInstallTime2(p.readLong());
        AppInfo.setPermissions(result, new ArrayList());
        // readList rebuilds each element itself and uses this creator's class loader to resolve
        // any Parcelable element classes. The result lands in an untyped list.
        p.readList(AppInfo.getPermissions(result), this.getClass().getClassLoader());
        AppInfo.setSafeState(result, p.readInt());
        AppInfo.setSignature(result, p.readString());
        result.setAdaptiveState(p.readString());
        result.setHistoricalVersion(1 == p.readByte());
        result.setIntegrateUrl(p.readString());
        // The multipart URLs travel as a single string and are handed to
        // setMultipartUrlsFromString as read.
        result.setMultipartUrlsFromString(p.readString());
        result.setPartSizeLimit(p.readInt());
        result.setAnalysisPath(p.readString());
        result.setOfficial(1 == p.readByte());
        result.setOfficialIconUrl(p.readString());
        result.setDescription(p.readString());
        result.setRecommDescr(p.readString());
        result.setHitItem(1 == p.readByte());
        result.setHitItemSynopsis(p.readString());
        result.setHitItemImageUrl(p.readString());
        result.setDeltaMode(1 == p.readByte());
        result.setDeltaSize(p.readLong());
        result.setTargetMD5(p.readString());
        result.setReqAppInfo(p.readInt());
        result.setActivityId(p.readInt());
        result.setMinSystemVersion(p.readString());
        result.setDownloadFrom(p.readInt());
        result.setCategory(p.readString());
        result.setTariff(p.readString());
        result.setAppType(p.readInt());
        result.setBriefDescription(p.readString());
        result.setTariffType(p.readInt());
        result.setPushSilentDownload(1 == p.readByte());
        result.setFileType(p.readInt());
        result.setSrcPosition(p.readInt());
        AppInfo.setOsaes(result, new ArrayList());
        // The osae, gift, activity, raider, news, forum and tag lists all follow the permissions
        // pattern: a fresh list, then readList with this class's loader.
        p.readList(AppInfo.getOsaes(result), this.getClass().getClassLoader());
        result.setGiftIconUrl(p.readString());
        AppInfo.setGiftList(result, new ArrayList());
        p.readList(AppInfo.getGiftList(result), this.getClass().getClassLoader());
        result.setGiftTimeStamp(p.readLong());
        AppInfo.setActivityList(result, new ArrayList());
        p.readList(AppInfo.getActivityList(result), this.getClass().getClassLoader());
        AppInfo.setRaiderList(result, new ArrayList());
        p.readList(AppInfo.getRaiderList(result), this.getClass().getClassLoader());
        AppInfo.setNewsList(result, new ArrayList());
        p.readList(AppInfo.getNewsList(result), this.getClass().getClassLoader());
        AppInfo.setForumList(result, new ArrayList());
        p.readList(AppInfo.getForumList(result), this.getClass().getClassLoader());
        result.setCustomerService(p.readString());
        result.setNewDescription(p.readString());
        AppInfo.setTagList(result, new ArrayList());
        p.readList(AppInfo.getTagList(result), this.getClass().getClassLoader());
        result.setActivityType(p.readInt());
        result.setCustomerServiceState(p.readInt());
        // TagInfo is a nested Parcelable resolved with TagInfo's class loader; readParcelable
        // yields null when the writer wrote null, so the tag info may be null.
        result.setTagInfo((TagInfo) p.readParcelable(TagInfo.class.getClassLoader()));
        result.setBackgroundDownload(1 == p.readByte());
        result.setCustomerUrl(p.readString());
        result.setAppSummary(p.readString());
        result.setAppUpdateTime(p.readString());
        result.setAppVersionName(p.readString());
        AppInfo.setAppLabels(result, new ArrayList());
        // App labels are a string list, read the same way as screenshots.
        p.readStringList(AppInfo.getAppLabels(result));
        result.setSortIndex(p.readInt());
        result.setPriority(p.readInt());
        result.setReportUrl(p.readString());
        result.setSourceType(p.readInt());
        result.setUpdateType(p.readInt());
        // appFlag is the last field read. AppUpdateInfoCreator depends on the parcel position
        // stopping right after it so that its own fields line up.
        result.setAppFlag(p.readInt());
        return result;
    }

    public AppInfo[] newAppInfoArray(int size) {
        return new AppInfo[size];
    }
}
