/*
 * Logs in with a login name, password and server id, and turns a successful reply into an
 * AppSimpleInfo holding the user's tokens and profile fields. The body carries the credentials
 * under "msg" and a detailed device description under "device". The request opts into
 * cancellation, so a cancel() call can abort the HTTP call while it is running.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest2 extends PendingLogin {

    private String loginName;
    private String password;
    private String serverId;

    public LoginRequest2(Context context, CPInfo cpInfo, String loginName, String password, String serverId) {
        super(context, cpInfo);
        this.loginName = loginName;
        this.password = password;
        this.serverId = serverId;
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject jsonMsg = new JSONObject();
        try {
            // This relies on PendingLogin.execute having set the timestamp before buildBody runs,
            // so it matches the "time" in the head.
            jsonMsg.put("time", getTimestamp());
            jsonMsg.put("password", password);
            jsonMsg.put("loginName", loginName);
            jsonMsg.put("serverid", serverId);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return jsonMsg;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return "login";
    }

    /**
     * The key names here ("os_ver", "net_type") differ from those RegisterRequest sends
     * ("osversion", "nettype"), so the two cannot be merged without changing what the server
     * receives.
     */
    @Override
    protected JSONObject buildDevice() {
        JSONObject jsonDevice = new JSONObject();
        try {

            jsonDevice.put("deviceid", AccountService.getDeviceId(context));
            jsonDevice.put("os", "android");
            jsonDevice.put("os_ver", Build.VERSION.RELEASE);
            jsonDevice.put("net_type", AccountService.getNetworkType(context));
            jsonDevice.put("appversion", MarketApplication.getVersionCode());
            jsonDevice.put("channel", "examplemarket");

            // The server id is sent twice, in "msg" and again here in the device block.
            jsonDevice.put("serverid", serverId);
            jsonDevice.put("device_type", android.os.Build.MODEL);
            jsonDevice.put("net_server", AccountService.getOperatorType(context));
            jsonDevice.put("screen", AccountService.getScreenSize(context));
            jsonDevice.put("imsi", DeviceInfo.getImsi(context));
            jsonDevice.put("mac", DeviceInfo.getMacAddress(context));
            jsonDevice.put("sdk", Build.VERSION.SDK);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return jsonDevice;
    }

    @Override
    public Object parseResponse(int sc, JSONObject msg) {
        return parseUser(sc, msg);
    }

    /**
     * The user fields are stored in AppSimpleInfo's general-purpose setters, for example
     * sessiontoken in tag and nickname in packageName, so readers must use the same mapping. Any
     * status other than 200 returns an empty object, not null.
     */
    public AppSimpleInfo parseUser(int sc, JSONObject msg) {
        AppSimpleInfo user = new AppSimpleInfo();
        if (200 == sc) {
            user.setUniqueKey(msg.optString("loginName"));// 用户名
            user.setCategory(msg.optString("usertoken"));// 用户令牌
            user.setTag(msg.optString("sessiontoken"));// 登录token
            user.setName(msg.optString("uid"));
            user.setDownloadUrl(msg.optString("telphone"));
            user.setFileSize(msg.optString("email"));
            user.setUpdateTime(msg.optString("headurl"));
            user.setPackageName(msg.optString("nickname"));
            // The id is the local time at parsing, not a value from the server.
            user.setId(System.currentTimeMillis());
        }
        return user;
    }

    @Override
    protected boolean isCancellable() {
        return true;
    }
}
