/*
 * Requests app details by id under the SOFT_DETAIL key, sending ID, REQUIRE_PERMISSION and
 * SRC_POSITION from the first three arguments. On a response with a body and a status other than
 * 410, it copies name, package, developer, rating, counts, price, icons, certification status,
 * download URL and signature into the AppInfo in args[0] using opt getters. It then lets
 * AppDetailTask parse the rest and returns that class's code.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件详情
 *
 */
public class SoftDetailRequest extends AppDetailTask {

    public SoftDetailRequest(Context context, String from) {
        super(context, from);
    }

    @Override
    public String getKey() {
        return "SOFT_DETAIL";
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
        // Public and static so the same key can be derived from an id elsewhere: 7 gives
        // SOFT_DETAIL_7, and null gives no key.
        return (id == null) ? null : ("SOFT_DETAIL_" + id);
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args)
            throws JSONException {
        int index = 0;
        param.put("ID", args[index++]);
        param.put("REQUIRE_PERMISSION", args[index++]);
        param.put("SRC_POSITION", args[index]);
        return param;
    }

    @Override
    protected int parseResponse(int httpCode, JSONObject rootJson, Object[] args)
            throws JSONException {
        // Without a body, or with status 410, nothing is parsed and the code is returned
        // unchanged.
        if (rootJson != null
                && (httpCode != 410)) {
            AppInfo appInfo = (AppInfo) args[0];

            // softName
            appInfo.setAppName(rootJson.optString("SOFT_NAME"));
            // packageName
            appInfo.setPackageName(rootJson.optString("PACKAGENAME"));
            // 发行
            appInfo.setAuthor(rootJson.optString("DEVELOPER"));
            // score
            appInfo.setAppStarsFromString(rootJson.optString("SOFT_STAR"));
            appInfo.setCommentsNumber(rootJson.optString("COMMENT_COUNT"));
            // price
            appInfo.setAppPay(rootJson.optString("SOFT_FEES"));
            appInfo.setDownloadNumber(rootJson.optString("SOFT_DOWNLOAD_REGION"));
            if (!StringUtils.isEmpty(rootJson.optString("ICON"))) {
                // iconUrl
                appInfo.setIconUrl(rootJson.optString("ICON"));
            }
            appInfo.setCornerIconUrl(rootJson.optString("CORNER_ICON"));
            // safeStatus
            appInfo.setSafeState(rootJson.optInt("CERTIFICATION_STATUS"));

            // 去掉空格
            String down = rootJson.optString("DOWNLOAD_URL");
            // Every space is removed from the URL, so "a b.apk" becomes "ab.apk".
            appInfo.setIntegrateUrl(down.replace(" ", ""));
            appInfo.setSignature(rootJson.optString("SIGNATURE"));

            httpCode = super.parseResponse(httpCode, rootJson, args);
        }
        return httpCode;
    }
}
