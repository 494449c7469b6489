/*
 * Registers an account with the "register" action. It sends the password, type, login name, phone
 * number and verification codes along with a device description, and maps a successful reply onto
 * an AppSimpleInfo the same way LoginRequest2 does. The call opts into cancellation through the
 * shared canceller.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建用户名/账号信息接口(普通注册)
 */
public class RegisterRequest extends PendingLogin {

    private String password;
    private String type;
    private String loginName;
    private String telphone;
    private String validCode;
    private String code;

    public RegisterRequest(Context context, CPInfo cpInfo, String password, String type, String loginName, String telphone, String validCode, String code) {
        super(context, cpInfo);
        this.password = password;
        this.type = type;
        this.loginName = loginName;
        this.telphone = telphone;
        this.validCode = validCode;
        this.code = code;
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject jsonMsg = new JSONObject();
        try {
            // This formats a fresh time instead of calling getTimestamp(), so it can differ from
            // the head's "time" if a second passes between the two calls.
            jsonMsg.put("time", formatTimestamp());
            jsonMsg.put("password", password);
            jsonMsg.put("type", type);
            jsonMsg.put("loginName", loginName);
            jsonMsg.put("telphone", telphone);
            jsonMsg.put("validcode", validCode);
            jsonMsg.put("code", code);

        } catch (JSONException e) {
            Logger.logError(e);
        }
        return jsonMsg;
    }

    /**
     * The device id comes from DeviceInfo, not AccountService as in LoginRequest2, and no server
     * id is sent.
     */
    @Override
    protected JSONObject buildDevice() {
        JSONObject jsonDevice = new JSONObject();
        try {

            jsonDevice.put("deviceid", DeviceInfo.getDeviceId(context));
            jsonDevice.put("os", "android");
            jsonDevice.put("osversion", Build.VERSION.RELEASE);
            jsonDevice.put("nettype", AccountService.getNetworkType(context));
            jsonDevice.put("appversion", MarketApplication.getVersionCode());
            jsonDevice.put("channel", "examplemarket");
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
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public Object parseResponse(int sc, JSONObject msg) {
        return parseUser(sc, msg);
    }

    /**
     * The same field mapping as LoginRequest2.parseUser, so a change to one likely belongs in
     * both. Any status other than 200 gives an empty AppSimpleInfo.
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
        return "register";
    }

    @Override
    protected boolean isCancellable() {
        return true;
    }
}
