/*
 * Checks a stored session with the "validatelogin" action. It sends the session token kept in
 * AppPrefs and the widest device description of all the requests, including a positional array of
 * hardware details. parseResponse returns null, so callers learn the outcome only from the status
 * code and text that execute and getStatusText give.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.CPInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends PendingLogin {

    public UserInfoRequest(Context context, CPInfo cpInfo) {
        super(context, cpInfo);
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("time", getTimestamp());
            // The token is read from preferences at build time, not passed in, so it must be
            // stored before execute runs.
            String sessionToken = AppPrefs.getInstance(context).getUcSid();
            jsonMsg.put("sessiontoken", sessionToken);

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
    public Object parseResponse(int sc, JSONObject msg) {
        // result is never filled for this action.
        return null;
    }

    @Override
    public String getAction() {
        return "validatelogin";
    }

    @SuppressLint("NewApi")
    @Override
    protected JSONObject buildDevice() {
        JSONObject jsonDevice = new JSONObject();
        try {
            // The device id comes from preferences, unlike the other requests, which ask
            // DeviceInfo or AccountService.
            jsonDevice.put("deviceid",
                    AppPrefs.getInstance(context).getDeviceId());
            jsonDevice.put("OS", "android");
            jsonDevice.put("os_ver", Build.VERSION.RELEASE);
            jsonDevice.put("net_type",
                    AccountService.getNetworkType(context));
            jsonDevice.put("appversion",
                    MarketApplication.getVersionCode());
            jsonDevice.put("channel", "examplemarket");
            jsonDevice.put("device_type", android.os.Build.MODEL);
            jsonDevice.put("net_server",
                    AccountService.getOperatorType(context));
            jsonDevice.put("screen",
                    AccountService.getScreenSize(context));
            jsonDevice.put("imsi", DeviceInfo.getImsi(context));
            jsonDevice.put("mac", DeviceInfo.getMacAddress(context));
            jsonDevice.put("sdk", Build.VERSION.SDK);
            jsonDevice.put("tel", DeviceInfo.getPhoneNumber(context));
            jsonDevice.put("ABI", DeviceInfo.getAbi());
            jsonDevice.put("DI", buildDeviceInfo(context));
            jsonDevice.put("ICCID", DeviceInfo.getIccid(context));

        } catch (JSONException e) {
            Logger.logError("CheckUserOnlineProtocol", e);
        }
        return jsonDevice;
    }

    /**
     * The array order is fixed: platform, SDK level, CPU name, resolution, density and tablet
     * flag. The receiver reads it by position, so the order must not change. A null platform or
     * CPU name is sent as an empty string.
     */
    public static JSONArray buildDeviceInfo(Context context) {
        String cpuAbiValue = DeviceInfo.getSystemProperty("ro.board.platform");
        int sdkValue = DeviceInfo.getSdkValue();
        String cpuNameValue = DeviceInfo.getCpuName();
        String resolutionValue = DeviceInfo.getResolution();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String densityValue = String.valueOf(dm.density);
        boolean isTable = false;
        // The size bits of screenLayout are masked out. Large or xlarge screens report true, and
        // normal and small screens report false.
        boolean isXlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean isLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (isXlarge || isLarge) {
            isTable = true;
        }
        JSONArray array = new JSONArray();
        array.put(cpuAbiValue == null ? "" : cpuAbiValue);
        array.put(sdkValue);
        array.put(cpuNameValue == null ? "" : cpuNameValue);
        array.put(resolutionValue);
        array.put(densityValue);
        array.put(isTable);
        return array;
    }

}
