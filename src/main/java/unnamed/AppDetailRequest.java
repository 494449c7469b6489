/*
 * Fetches app details by package name, fills a caller-supplied AppInfo, and then hands the
 * response on to the AppDetailTask base class. The cache key is built from the numeric id that
 * AppManager maps to the package, so useCache must run before buildKey because it looks up the id
 * and stores it in appId. After a successful response the id from the server is written back to
 * AppManager, so later requests for the same package can find a cache key.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按包名请求软件详情
 *
 */
public class AppDetailRequest extends AppDetailTask {

    /** aid appid */
    private Long appId = null;

    public AppDetailRequest(Context context) {
        super(context);
    }

    /**
     * Instantiates a new app detail request.
     * 
     * @param context
     *            the context
     * @param from
     *            the from
     */
    public AppDetailRequest(Context context, String from) {
        super(context, from);
    }

    @Override
    public String getKey() {
        return "SOFT_DETAIL_PKGNAME";
    }

    @Override
    protected String buildKey(Object... args) {
        // Depends on appId having been set by useCache, and ignores the arguments.
        return buildKeyById(this.appId);
    }

    /**
     * Build key by id.
     * 
     * @param id
     *            the id
     * @return the string
     */
    public static String buildKeyById(long id) {
        return "SOFT_DETAIL_PKGNAME_" + id;
    }

    @Override
    protected boolean useCache() {
        // A request carrying push info always bypasses the cache.
        if (!StringUtils.isEmpty(getPushInfo())) {
            return false;
        }
        this.appId = AppManager.getInstance(this.context).getPackageAid(
                (String) this.requestArgs[0]);
        // With no known id for this package no cache key can exist yet, so the network is used.
        if (this.appId == null) {
            return false;
        }
        return super.useCache();
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args)
            throws JSONException {
        int index = 0;
        param.put("PACKAGE_NAME", args[index++]);
        param.put("REQUIRE_PERMISSION", args[index++]);
        param.put("SRC_POSITION", args[index]);

        // An optional fourth argument is a Long id that is added as ID only when positive: 0 is
        // dropped while 42 is sent.
        if (args.length == 4) {
            long id = (Long) args[index + 1];
            if (id > 0) {
                param.put("ID", args[index + 1]);
            }
        }

        return param;
    }

    @Override
    protected int parseResponse(int httpCode, JSONObject rootJson, Object[] args)
            throws JSONException {
        // A missing body or a 410 status skips all parsing, and the base class is then not called
        // either.
        if (rootJson != null
                && (httpCode != 410)) {
            AppInfo appInfo = (AppInfo) args[0];

            // softName
            appInfo.setAppName(rootJson.getString("SOFT_NAME"));
            // 发行
            appInfo.setAuthor(rootJson.getString("DEVELOPER"));
            // score
            appInfo.setAppStarsFromString(rootJson.getString("SOFT_STAR"));
            // price
            appInfo.setAppPay(rootJson.getString("SOFT_FEES"));
            appInfo.setDownloadNumber(rootJson.getString("SOFT_DOWNLOAD_REGION"));
            appInfo.setHistoryCount(rootJson.getString("SOFT_HISTORY_COUNT"));
            
            if (!StringUtils.isEmpty(rootJson.getString("ICON"))) {
                // iconUrl
                appInfo.setIconUrl(rootJson.getString("ICON"));
            }
            
            // safeStatus
            appInfo.setSafeState(rootJson.optInt("CERTIFICATION_STATUS"));

            // downUrl
            appInfo.setIntegrateUrl(rootJson.getString("DOWNLOAD_URL").replace(
                    " ", ""));
            appInfo.setSignature(rootJson.getString("SIGNATURE"));
            // Records the server's id when none was known or when it changed, so that buildKey and
            // later useCache calls use the current mapping.
            if (this.appId == null
                    || this.appId.longValue() != rootJson.getLong("ID")) {
                // 内部ID
                this.appId = rootJson.getLong("ID");
                AppManager.getInstance(this.context).setPackageAid(
                        (String) this.requestArgs[0], this.appId);
            }

            // Base-class parsing runs last and its return value is discarded, so this method
            // always returns the original httpCode.
            super.parseResponse(httpCode, rootJson, args);
        }
        return httpCode;
    }
}
