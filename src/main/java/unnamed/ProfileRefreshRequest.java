/*
 * Fetches a server id with the "getserverid" action and stores it in AppPrefs. It replaces the
 * base reply handling, because the response is a plain Base64 body rather than the usual JSON with
 * sc, st and msg.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.market.model.CPInfo;

import org.json.JSONObject;

public class ProfileRefreshRequest extends PendingLogin {

    private String serverId;

    public ProfileRefreshRequest(Context context, CPInfo cpInfo) {
        super(context, cpInfo);
    }

    @Override
    public JSONObject buildMsg() {
        // org.json drops a null msg, so the body carries only empty "device" and "ext" objects.
        return null;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    public String parseRaw(int sc, JSONObject msg) {
        return null;
    }

    @Override
    public Object parseResponse(int sc, JSONObject msg) {
        return parseRaw(sc, msg);
    }

    @Override
    protected int sendRequest(JSONObject payload) {
        int sc = -1;
        String baseUrl = AppPrefs.getInstance(context).getSdkMainUrl();
        String responseBody = AppKeyPostClient.getInstance(context).postWithAppKey(payload.toString(),
                cpInfo.getName(), cpInfo.getUrl(),
                (StringUtils.isEmpty(baseUrl) ? "http://user.examplemarket.example/web/api/sdk/1/" : baseUrl) + getAction(), null);
        if (!TextUtils.isEmpty(responseBody)) {
            serverId = Base64Util.decode(responseBody, "UTF-8");
            AppPrefs.getInstance(context).setServerId(serverId);
            sc = 200;
        }

        return sc;
    }

    public String getServerId() {
        return serverId;
    }

    @Override
    public Object getResult() {
        return getServerId();
    }

    @Override
    public String getAction() {
        return "getserverid";
    }

}
