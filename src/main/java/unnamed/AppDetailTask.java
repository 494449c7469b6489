/*
 * Fills a caller-supplied AppInfo, plus the enabled flag and level on a ConfigBase, from one
 * app-detail JSON response. CachedRequest builds the request, and useCache turns the cache on.
 * parseResponse reads the response in this order: scalar fields, screenshot lists, permissions
 * resolved through the device's PackageManager, then the nested arrays for OSAE files, gifts,
 * activities, raiders, news, forum and tags. Both result objects are changed in place and shared
 * with the caller. Several keys are read with getJSON* calls, so when one is missing a
 * JSONException ends parsing after earlier fields were already written.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

import com.priravan.market.model.ActivitesInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppOsaeInfo;
import com.priravan.market.model.AppPermissionInfo;
import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.model.TagInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the caller's AppInfo and ConfigBase from one detail response; the cache is enabled.
 */
public abstract class AppDetailTask extends CachedRequest {

    public AppDetailTask(Context context) {
        super(context);
    }

    public AppDetailTask(Context context, String referUrl) {
        super(context, referUrl);
    }

    @Override
    protected boolean useCache() {
        return true;
    }

    @Override
    protected int getVersion() {
        return 10;
    }
    
    /**
     * Adds nothing to the request that CachedRequest builds.
     */
    @Override
    protected JSONObject buildRequest() {
        return super.buildRequest();
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject response, Object[] result)
            throws JSONException {
        // result must hold the AppInfo at index 0 and the ConfigBase at index 1; other types
        // fail the cast.
        AppInfo app = (AppInfo)result[0];
        ConfigBase parser = (ConfigBase)result[1];
        // When ID is missing or 0, optLong yields 0, and the AppInfo keeps the aid it already had.
        long id = response.optLong("ID", 0);
        if (id != 0) {
            app.setAid(id);
        }
        // The app flag is reset to 0 on every parse, whatever the response holds.
        app.setAppFlag(0);
        app.setRecommDescr(response.optString("ANXIAOZHI_DES"));
        app.setRecommendType(response.optInt("ANXIAOZHI_TYPE"));
        app.setPushSource(response.optString("ANXIAOZHI_TITLE"));
        app.setAppPromulgateTime(response.optString("SOFT_PROMULGATE_TIME"));
        app.setVersionName(response.optString("SOFT_VERSION"));
        app.setAppSummary(response.optString("SOFT_RUN_SYSTEM"));
        app.setAppUpdateTime(response.optString("SOFT_RUN_LANGUAGE"));
        app.setAppVersionName(response.optString("SOFT_ARTICLE_FROM"));
        app.setFileSize(response.optLong("SOFT_SIZE"));
        app.setAppDescription(response.optString("SOFT_DESCRIBE"));
        app.setIconUrl(response.optString("SOFT_ICON_URL"));
                
        // This screenshot array and the Wi-Fi one below are optional, and when one is absent the
        // AppInfo keeps its earlier list. Each element is converted with optString.
        JSONArray smallBarnerArray = response.optJSONArray("SOFT_SCREENSHOT_URL");
        if (smallBarnerArray != null) {
            int n = smallBarnerArray.length();
            List<String> screenshotList = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                screenshotList.add(smallBarnerArray.optString(i));
            }
            app.setScreenshots(screenshotList);
        }
        // The Wi-Fi screenshot URLs are stored through setAppLabels.
        JSONArray smallBarnerWIFIArray = response.optJSONArray("SOFT_SCREENSHOT_WIFI_URL");
        if (smallBarnerWIFIArray != null) {
            int n = smallBarnerWIFIArray.length();
            List<String> screenshotList = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                screenshotList.add(smallBarnerWIFIArray.optString(i));
            }
            app.setAppLabels(screenshotList);
        }

        // This key is required: getJSONArray throws JSONException when it is missing or not an
        // array, so a missing thumbnail list ends the whole parse.
        JSONArray smallBarnerThumbnailArray = response.getJSONArray("SOFT_SCREENSHOT_THUMBNAIL_URL");
        if (smallBarnerThumbnailArray != null) {
            int n = smallBarnerThumbnailArray.length();
            List<String> screenshotList = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                screenshotList.add(smallBarnerThumbnailArray.optString(i));
            }
            app.setThumbnails(screenshotList);
        }
        app.setCommentsNumber(response.optString("COMMENT_COUNT"));
        app.setVersionCode(response.optInt("SOFT_VERSION_CODE"));
        app.setProductStatus(response.optInt("PRODUCT_STATUS"));

        app.setCornerIconUrl(response.optString("CORNER_ICON"));
        // IS_DISPLAY_AD must be present as a boolean or the string true or false. Otherwise
        // JSONException stops parsing here, with the AppInfo already partly filled.
        parser.setEnabled(response.getBoolean(
                "IS_DISPLAY_AD"));
        parser.setLevel(response.optInt("DISPLAY_AD_LOCATION"));
        
        // PERMISSION_LIST is required in the same way as the thumbnail list.
        JSONArray permissionArray = response.getJSONArray("PERMISSION_LIST");
        if (permissionArray != null) {
            PackageManager  pm = context.getPackageManager();
            List<AppPermissionInfo> permissionList = new ArrayList<AppPermissionInfo>();
            // Permissions already handled, to skip duplicates in the list
            String[] exitsPermission = new String[permissionArray.length()];
            for (int i = 0; i < permissionArray.length(); i++) {
                String permissionKey = permissionArray.optString(i);
                // A slot is filled only for a key's first occurrence, so duplicates leave null
                // slots, which containsString ignores. For the keys A, B, A the array becomes A,
                // B, null, and the second A is dropped.
                if (!containsString(exitsPermission, permissionKey)) {
                    exitsPermission[i] = permissionKey;
                    try {
                        // A permission this device does not know throws NameNotFoundException. It
                        // is logged and left out of the list, but its key stays recorded, so later
                        // duplicates are still skipped.
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permissionKey, 0);
                        PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(permissionInfo.group, 0);
                        int icon;
                        // Protection level 0 is a normal permission and gets the green icon. Any
                        // higher value, such as dangerous (1) or signature (2), gets the yellow
                        // one.
                        if (permissionInfo.protectionLevel > 0) {
                            icon = R.drawable.ic_key_permission_yellow;
                        } else {
                            icon = R.drawable.ic_key_permission_green;
                        }
                        AppPermissionInfo permission = new AppPermissionInfo();
                        permission.setName(permissionInfo.name);
                        permission.setId(icon);
                        permission.setGroup(permissionGroupInfo.loadLabel(pm).toString());
                        permission.setDescription(permissionInfo.loadLabel(pm).toString());
                        permission.setType(permissionInfo.protectionLevel);
                        permissionList.add(permission);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.logException(e);
                    }
                }
            }
            // The list holds only resolvable permissions, in first-seen order, and replaces any
            // earlier list.
            app.setPermissions(permissionList);
        }
        
        // REQ_LIB is required, and the raw array goes to the AppInfo unparsed.
        JSONArray reqlibListArray = response.getJSONArray("REQ_LIB");
        app.setPermissionsFromJson(reqlibListArray);
        app.setOtherAppCount(response.optInt("OTHER_APP_COUNT"));
        app.setUpdateDes(response.optString("UPDATE_DES"));
        // Only OFFICIAL_STATUS equal to 1 marks the app official; a missing key counts as 0.
        app.setOfficial(response.optInt("OFFICIAL_STATUS", 0) == 1);
        app.setAppType(mapAppType(response.optInt("APP_TYPE")));
        app.setBriefDescription(response.optString("BRIEF_DESCRIPTION", ""));
        app.setEbookCategoryName(response.optString("EBOOK_CATEGORY_NAME"));
        app.setEbookCharge(response.optInt("EBOOK_CHARGE"));
        app.setEbookChargeText(response.optString("EBOOK_CHARGE_TEXT")); 
        // OSAE_INFO is required. Each element must itself be an array laid out as name, md5, url,
        // type, and elements that are not arrays are skipped instead of failing.
        JSONArray osaelistArray = response.getJSONArray("OSAE_INFO");
        if (osaelistArray != null) {
            List<AppOsaeInfo> osaelist = new ArrayList<AppOsaeInfo>();
            for(int i=0;i<osaelistArray.length(); ++i){
                JSONArray osaejo=osaelistArray.optJSONArray(i);
                if(osaejo!=null){
                    AppOsaeInfo osaeinfo=new AppOsaeInfo();
                    osaeinfo.setName(osaejo.optString(0));
                    osaeinfo.setMd5(osaejo.optString(1));
                    osaeinfo.setUrl(osaejo.optString(2));
                    osaeinfo.setType(osaejo.optInt(3));                    
                    osaelist.add(osaeinfo);
                }
            }
            app.setOsaes(osaelist);
        }
        JSONArray giftArray = response.optJSONArray("GIFT_INFO");
        if (giftArray != null) {
            ArrayList data = new ArrayList();
            GiftInfo gift = null;
            for (int i = 0; i < giftArray.length(); ++i) {
                // Gift entries are read with getJSONArray, so one entry that is not an array
                // throws and ends parsing. Each entry is laid out as id, title, size.
                JSONArray entry = giftArray.getJSONArray(i);
                gift = new GiftInfo();
                gift.setId(entry.optString(0));
                gift.setTitle(entry.optString(1));
                gift.setSize(entry.optInt(2));
                data.add(gift);
            }
            app.setGiftList(data);
        }
        app.setGiftTimeStamp(response.optLong("GIFT_TIME_STAMP"));
        app.setNewDescription(response.optString("APP_NEW_DESCRIPTION"));
        JSONArray actArray = response.optJSONArray("ACTIVITY_INFO");
        if (actArray != null) {
            ArrayList data = new ArrayList();
            ActivitesInfo activityInfo = null;
            for (int i = 0; i < actArray.length(); ++i) {
                JSONArray entry = actArray.getJSONArray(i);
                activityInfo = new ActivitesInfo();                
                // Activity entries give the id at index 0, the title at 1 and the url at 3; index
                // 2 is not read.
                activityInfo.setId(ValueParser.parseActivityId(entry.optString(0)));
                activityInfo.setTitle(entry.optString(1));
                activityInfo.setUrl(entry.optString(3));
                data.add(activityInfo);
            }
            app.setActivityList(data);
        }
        app.setCustomerService(response.optString("CUSTOMER_CONTACT"));
        // Raider and news entries share the layout id, name, url, and both become AreaItemInfo
        // objects. A non-array entry throws, as with gifts.
        JSONArray raiderArray = response.optJSONArray("Raider_INFO");
        if (raiderArray != null) {
            ArrayList raiders = new ArrayList();
            AreaItemInfo raider = null;
            for (int i = 0; i < raiderArray.length(); ++i) {
                JSONArray entry = raiderArray.getJSONArray(i);
                raider = new AreaItemInfo();                
                raider.setId(ValueParser.parseItemId(entry.optString(0)));
                raider.setName(entry.optString(1));
                raider.setUrl(entry.optString(2));
                raiders.add(raider);
            }
            app.setRaiderList(raiders);
        }
        JSONArray newsArray = response.optJSONArray("NEWS_INFO");
        if (newsArray != null) {
            ArrayList newsItems = new ArrayList();
            AreaItemInfo newsItem = null;
            for (int i = 0; i < newsArray.length(); ++i) {
                JSONArray entry = newsArray.getJSONArray(i);
                newsItem = new AreaItemInfo();                
                newsItem.setId(ValueParser.parseItemId(entry.optString(0)));
                newsItem.setName(entry.optString(1));
                newsItem.setUrl(entry.optString(2));
                newsItems.add(newsItem);
            }
            app.setNewsList(newsItems);
        }           
        JSONArray forumArray = response.optJSONArray("FORUM_INFO");
        if (forumArray != null) {
            ArrayList forumItems = new ArrayList(); 
            // FORUM_INFO is a flat array rather than a list of entries, so at most one forum item
            // is built, with the name at index 0 and the url at 1. An empty array yields an empty
            // list.
            if(forumArray.length()>0){
                AreaItemInfo forumItem = null;
                forumItem = new AreaItemInfo();  
                forumItem.setName(forumArray.optString(0));
                forumItem.setUrl(forumArray.optString(1));
                forumItems.add(forumItem);
            }
            app.setForumList(forumItems);
        }
        // Tags from this list get type 5, and the SUBNAME tag gets type 4. When TAGS_INFO is
        // absent an empty list is still set, so tags from an earlier parse never remain.
        JSONArray tagArray = response.optJSONArray("TAGS_INFO");
        if (tagArray != null) {
            ArrayList tags = new ArrayList();
            TagInfo tagInfo = null;
            for (int i = 0; i < tagArray.length(); ++i) {
                JSONArray entry = tagArray.getJSONArray(i);
                tagInfo = new TagInfo();                
                tagInfo.setTagId(entry.optString(0));
                tagInfo.setKeywords(entry.optString(1));
                tagInfo.setType(5);
                tags.add(tagInfo);
            }
            app.setTagList(tags);
        } else {
            app.setTagList(new ArrayList());
        }
        JSONArray subnameArray = response.optJSONArray("SUBNAME"); 
        // When SUBNAME is absent, the AppInfo keeps its earlier tag info.
        if (subnameArray != null){
            TagInfo subnameTag=new TagInfo();
            subnameTag.setTagId(subnameArray.optString(0));
            subnameTag.setKeywords(subnameArray.optString(1));
            subnameTag.setType(4);
            app.setTagInfo(subnameTag);
        }
        // AppListRequest2 parses SUP_SDK and writes the range into app; a missing key passes an
        // empty string.
        AppListRequest2.parseVersionRange(response.optString("SUP_SDK"), app);
        
        app.setWeixinShareIconUrl(response.optString("WEIXIN_SHARE_ICON_URL"));
        app.setScore(response.optInt("SOFT_SCORE"));
        // The response code is returned as received, whatever was parsed.
        return responseCode;
    }
    
    // Server app type 3 stays 3, every other type becomes 1
    protected int mapAppType(int appType) {
        // For example, 0 (a missing APP_TYPE) and 2 both map to 1.
        int type = 1;
        switch (appType) {
            case 3:
                type = 3;
                break;
        }
        return type;
    }
    
    /**
     * Linear search that skips null slots, so the partly filled seen-array can be scanned whole.
     * Only equal strings match, and a null key never matches.
     */
    private boolean containsString(String[] keys, String key) {
        boolean result = false;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null && keys[i].equals(key)) {
                result = true;
                break;
            }
        }
        return result;
    }  
}
