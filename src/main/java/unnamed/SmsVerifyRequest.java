/*
 * Sends the "OnceReg" action with no message body and a short device description, and maps a
 * successful reply onto an AppSimpleInfo with the same field mapping as the login and register
 * requests.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.CPInfo;

import org.json.JSONObject;

public class SmsVerifyRequest extends PendingLogin {

    public SmsVerifyRequest(Context context, CPInfo cpInfo) {
        super(context, cpInfo);
    }

    @Override
    public JSONObject buildMsg() {
        // The message is empty, so the server has only the device fields to go on.
        return null;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    protected JSONObject buildDevice() {
        // This set is smaller than the one login sends. It uses "OS" with a capital, and
        // "osversion" and "nettype", and these names must match what the server expects for this
        // action.
        JSONObject jsonDevice = new JSONObject();
        try {
            jsonDevice.put("imsi", DeviceInfo.getImsi(context));
            jsonDevice.put("deviceid", DeviceInfo.getDeviceId(context));
            jsonDevice.put("OS", "android");
            jsonDevice.put("osversion", Build.VERSION.RELEASE);
            jsonDevice.put("nettype", AccountService.getNetworkType(context));
            jsonDevice.put("appversion", MarketApplication.getVersionCode());
            jsonDevice.put("channel", "examplemarket");

        } catch (Exception e) {
            Logger.logError("", e);
        }

        return jsonDevice;
    }

    @Override
    public Object parseResponse(int sc, JSONObject msg) {
        return parseUser(sc, msg);
    }

    /**
     * Only status 200 fills the object. Other statuses return an empty AppSimpleInfo.
     */
    public AppSimpleInfo parseUser(int sc, JSONObject msg) {
        AppSimpleInfo user = new AppSimpleInfo();
        if (sc == 200) {
            user.setUniqueKey(msg.optString("loginName"));
            user.setCategory(msg.optString("usertoken"));
            user.setName(msg.optString("uid"));
            user.setTag(msg.optString("sessiontoken"));
            user.setDownloadUrl(msg.optString("telphone"));
            user.setFileSize(msg.optString("email"));
            user.setUpdateTime(msg.optString("headurl"));
            user.setPackageName(msg.optString("nickname"));
            user.setId(System.currentTimeMillis());
        }
        return user;
    }

    @Override
    public String getAction() {
        return "OnceReg";
    }

}
