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
        // A missing or zero ID keeps the id the AppInfo already has.
        long id = response.optLong("ID", 0);
        if (id != 0) {
            app.setAid(id);
        }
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
                
        JSONArray smallBarnerArray = response.optJSONArray("SOFT_SCREENSHOT_URL");
        if (smallBarnerArray != null) {
            int n = smallBarnerArray.length();
            List<String> screenshotList = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                screenshotList.add(smallBarnerArray.optString(i));
            }
            app.setScreenshots(screenshotList);
        }
        JSONArray smallBarnerWIFIArray = response.optJSONArray("SOFT_SCREENSHOT_WIFI_URL");
        if (smallBarnerWIFIArray != null) {
            int n = smallBarnerWIFIArray.length();
            List<String> screenshotList = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                screenshotList.add(smallBarnerWIFIArray.optString(i));
            }
            app.setAppLabels(screenshotList);
        }

        // getJSONArray throws JSONException when the key is absent or not an array, so this key is
        // required and a missing one aborts parsing with the AppInfo half filled.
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
        // getBoolean also throws when the key is absent or not a boolean, so IS_DISPLAY_AD is
        // required too.
        parser.setEnabled(response.getBoolean(
                "IS_DISPLAY_AD"));
        parser.setLevel(response.optInt("DISPLAY_AD_LOCATION"));
        
        // Required like the thumbnail list; missing PERMISSION_LIST throws.
        JSONArray permissionArray = response.getJSONArray("PERMISSION_LIST");
        if (permissionArray != null) {
            PackageManager  pm = context.getPackageManager();
            List<AppPermissionInfo> permissionList = new ArrayList<AppPermissionInfo>();
            // Permissions already handled, to skip duplicates in the list
            String[] exitsPermission = new String[permissionArray.length()];
            for (int i = 0; i < permissionArray.length(); i++) {
                String permissionKey = permissionArray.optString(i);
                if (!containsString(exitsPermission, permissionKey)) {
                    // A name is marked as seen before the lookup, so later copies of a name the
                    // device doesn't know are skipped too.
                    exitsPermission[i] = permissionKey;
                    try {
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permissionKey, 0);
                        PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(permissionInfo.group, 0);
                        int icon;
                        // Protection level 0 is a normal permission and gets the green icon; any
                        // higher level gets the yellow one.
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
            app.setPermissions(permissionList);
        }
        
        // Required; missing REQ_LIB throws.
        JSONArray reqlibListArray = response.getJSONArray("REQ_LIB");
        app.setPermissionsFromJson(reqlibListArray);
        app.setOtherAppCount(response.optInt("OTHER_APP_COUNT"));
        app.setUpdateDes(response.optString("UPDATE_DES"));
        app.setOfficial(response.optInt("OFFICIAL_STATUS", 0) == 1);
        app.setAppType(mapAppType(response.optInt("APP_TYPE")));
        app.setBriefDescription(response.optString("BRIEF_DESCRIPTION", ""));
        app.setEbookCategoryName(response.optString("EBOOK_CATEGORY_NAME"));
        app.setEbookCharge(response.optInt("EBOOK_CHARGE"));
        app.setEbookChargeText(response.optString("EBOOK_CHARGE_TEXT")); 
        // Required; each entry is an array of title, description, icon URL and type, and entries
        // that aren't arrays are skipped.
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
        JSONArray arry = response.optJSONArray("GIFT_INFO");
        if (arry != null) {
            ArrayList data = new ArrayList();
            GiftInfo tmp = null;
            for (int i = 0; i < arry.length(); ++i) {
                // Unlike OSAE_INFO, an entry that isn't an array throws here. Each one is gift id,
                // title and status.
                JSONArray objs = arry.getJSONArray(i);
                tmp = new GiftInfo();
                tmp.setId(objs.optString(0));
                tmp.setTitle(objs.optString(1));
                tmp.setSize(objs.optInt(2));
                data.add(tmp);
            }
            app.setGiftList(data);
        }
        app.setGiftTimeStamp(response.optLong("GIFT_TIME_STAMP"));
        app.setNewDescription(response.optString("APP_NEW_DESCRIPTION"));
        JSONArray actArray = response.optJSONArray("ACTIVITY_INFO");
        if (actArray != null) {
            ArrayList data = new ArrayList();
            ActivitesInfo tmp = null;
            for (int i = 0; i < actArray.length(); ++i) {
                // Each entry is id, title, an unused field at index 2, then the URL at index 3; a
                // non-array entry throws.
                JSONArray objs = actArray.getJSONArray(i);
                tmp = new ActivitesInfo();                
                tmp.setId(ValueParser.parseActivityId(objs.optString(0)));
                tmp.setTitle(objs.optString(1));
                tmp.setUrl(objs.optString(3));
                data.add(tmp);
            }
            app.setActivityList(data);
        }
        app.setCustomerService(response.optString("CUSTOMER_CONTACT"));
        JSONArray sdkarry = response.optJSONArray("Raider_INFO");
        if (sdkarry != null) {
            ArrayList sdkdata = new ArrayList();
            AreaItemInfo appSDKInfo = null;
            for (int i = 0; i < sdkarry.length(); ++i) {
                // Each entry is id, title and URL; a non-array entry throws.
                JSONArray objs = sdkarry.getJSONArray(i);
                appSDKInfo = new AreaItemInfo();                
                appSDKInfo.setId(ValueParser.parseItemId(objs.optString(0)));
                appSDKInfo.setName(objs.optString(1));
                appSDKInfo.setUrl(objs.optString(2));
                sdkdata.add(appSDKInfo);
            }
            app.setRaiderList(sdkdata);
        }
        JSONArray newsarry = response.optJSONArray("NEWS_INFO");
        if (newsarry != null) {
            ArrayList newsdata = new ArrayList();
            AreaItemInfo appSDKInfo = null;
            for (int i = 0; i < newsarry.length(); ++i) {
                // Same layout as Raider_INFO: id, title, URL.
                JSONArray objs = newsarry.getJSONArray(i);
                appSDKInfo = new AreaItemInfo();                
                appSDKInfo.setId(ValueParser.parseItemId(objs.optString(0)));
                appSDKInfo.setName(objs.optString(1));
                appSDKInfo.setUrl(objs.optString(2));
                newsdata.add(appSDKInfo);
            }
            app.setNewsList(newsdata);
        }           
        JSONArray forumarry = response.optJSONArray("FORUM_INFO");
        // FORUM_INFO is one flat title and URL pair, so the list holds at most one item, and an
        // empty array gives an empty list.
        if (forumarry != null) {
            ArrayList forumdata = new ArrayList(); 
            if(forumarry.length()>0){
                AreaItemInfo appSDKInfo = null;
                appSDKInfo = new AreaItemInfo();  
                appSDKInfo.setName(forumarry.optString(0));
                appSDKInfo.setUrl(forumarry.optString(1));
                forumdata.add(appSDKInfo);
            }
            app.setForumList(forumdata);
        }
        JSONArray tagsarry = response.optJSONArray("TAGS_INFO");
        if (tagsarry != null) {
            ArrayList tagsdata = new ArrayList();
            TagInfo tagInfo = null;
            for (int i = 0; i < tagsarry.length(); ++i) {
                JSONArray objs = tagsarry.getJSONArray(i);
                tagInfo = new TagInfo();                
                tagInfo.setTagId(objs.optString(0));
                tagInfo.setKeywords(objs.optString(1));
                // Tags from TAGS_INFO are type 5, and the subname tag below is type 4.
                tagInfo.setType(5);
                tagsdata.add(tagInfo);
            }
            app.setTagList(tagsdata);
        } else {
            // A missing TAGS_INFO still gives an empty list, never null.
            app.setTagList(new ArrayList());
        }
        JSONArray subnamearry = response.optJSONArray("SUBNAME"); 
        // SUBNAME is a flat pair of tag id and name.
        if (subnamearry != null){
            TagInfo subnameTag=new TagInfo();
            subnameTag.setTagId(subnamearry.optString(0));
            subnameTag.setKeywords(subnamearry.optString(1));
            subnameTag.setType(4);
            app.setTagInfo(subnameTag);
        }
        AppListRequest2.parseVersionRange(response.optString("SUP_SDK"), app);
        
        app.setWeixinShareIconUrl(response.optString("WEIXIN_SHARE_ICON_URL"));
        app.setScore(response.optInt("SOFT_SCORE"));
        return responseCode;
    }
    
    // Server app type 3 stays 3, every other type becomes 1
    protected int mapAppType(int appType) {
        int type = 1;
        switch (appType) {
            case 3:
                type = 3;
                break;
        }
        return type;
    }
    
    /**
     * Linear scan, so removing duplicates costs O(n²) in the list length. Null slots are never
     * matched.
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
