/*
 * Fetches details for an app by its id, fills a caller-supplied AppInfo, and then passes the
 * response to the AppDetailTask base class, whose result becomes the return value. The cache key
 * is SOFT_DETAIL_CATEGORY_ followed by the first argument, and the static buildKey lets other code
 * compute the same key from an id. All fields are read with opt getters, so missing ones become
 * empty strings or 0 instead of throwing.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类列表软件详情
 *
 */
public class SoftDetailCategoryRequest extends AppDetailTask {

    public SoftDetailCategoryRequest(Context context, String from) {
        super(context, from);
    }

    @Override
    public String getKey() {
        return "SOFT_DETAIL_CATEGORY";
    }

    @Override
    protected String buildKey(Object... args) {
        return buildKey(args[0]);
    }

    /**
     * Builds the key.
     * 
     * @param id
     *            the id
     * @return the string
     */
    public static String buildKey(Object id) {
        // A null id yields a null key rather than SOFT_DETAIL_CATEGORY_null, while an id of 7
        // gives SOFT_DETAIL_CATEGORY_7.
        return (id == null) ? null : ("SOFT_DETAIL_CATEGORY_" + id);
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args)
            throws JSONException {
        param.put("ID", args[0]); // id
        param.put("REQUIRE_PERMISSION", args[1]); // permission
        param.put("SRC_POSITION", args[2]); // from
        return param;
    }

    @Override
    protected int parseResponse(int httpCode, JSONObject rootJson, Object[] args)
            throws JSONException {

        // 不是410
        if (rootJson != null
                && (httpCode != 410)) {
            // 保存第一个参数为AppInfo对象
            AppInfo appInfo = (AppInfo) args[0];
            appInfo.setAppName(rootJson.optString("SOFT_NAME")); // appName
            appInfo.setPackageName(rootJson.optString("PACKAGENAME")); // packageName
            appInfo.setAuthor(rootJson.optString("DEVELOPER")); // author
            appInfo.setAppStarsFromString(rootJson.optString("SOFT_STAR")); // score
            appInfo.setCommentsNumber(rootJson.optString("COMMENT_COUNT"));
            appInfo.setAppPay(rootJson.optString("SOFT_FEES")); // price
            appInfo.setDownloadNumber(rootJson.optString("SOFT_DOWNLOAD_REGION"));
            // An empty ICON leaves any icon URL already on the AppInfo unchanged.
            if (!StringUtils.isEmpty(rootJson.optString("ICON"))) {
                appInfo.setIconUrl(rootJson.optString("ICON"));
            }
            appInfo.setCornerIconUrl(rootJson.optString("CORNER_ICON"));
            appInfo.setSafeState(rootJson.optInt("CERTIFICATION_STATUS")); // safeStatus

            // 去掉空格
            appInfo.setIntegrateUrl(rootJson.optString("DOWNLOAD_URL").replace(" ", "")); // downUrl
            appInfo.setSignature(rootJson.optString("SIGNATURE"));

            // Here the base class's code replaces the return value, whereas a 410 status or a
            // missing body returns the original code.
            httpCode = super.parseResponse(httpCode, rootJson, args);
        }
        return httpCode;
    }
}
