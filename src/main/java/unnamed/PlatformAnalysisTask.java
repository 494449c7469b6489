/*
 * Defines a device and platform report request. CachedRequest2 calls buildRequestBody to fill the
 * JSON body and onParse to read the result, under a fixed key. The body mixes app build info,
 * device identifiers encrypted with DesCipher, hardware details and two values supplied by the
 * caller.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.priravan.market.app.MarketApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformAnalysisTask extends CachedRequest2
{
    public PlatformAnalysisTask(Context context)
    {
        super(context);
    }
    
    @Override
    public String getKey()
    {
        // A constant key returned for every instance of this request.
        return "BATTLE_PLATFORM_ANALYSIS";
    }
    
    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] args)
        throws JSONException
    {
        // VERSION_NAME carries the app channel, and CHANNEL carries the current process name.
        json.put("VERSION_NAME", MarketApplication.getAppChannel());
        json.put("VERSION_CODE", MarketApplication.getVersionCode());
        json.put("PLUGIN_VC", 1);
        // Each device identifier is encrypted with the same fixed key before it is sent.
        json.put("IMEI", DesCipher.encryptText(DeviceInfo.getImei(context), "f6URPVzU1CeX95k09kvzwsjc"));
        json.put("IMSI", DesCipher.encryptText(DeviceInfo.getImsi(context), "f6URPVzU1CeX95k09kvzwsjc"));
        json.put("MAC", DesCipher.encryptText(DeviceInfo.getMacAddress(context), "f6URPVzU1CeX95k09kvzwsjc"));
        json.put("DEVICE_ID", DesCipher.encryptText(AppPrefs.getInstance(context).loadDeviceId(false), "f6URPVzU1CeX95k09kvzwsjc"));
        json.put("CHANNEL", MarketApplication.getCurrentProcessName());
        json.put("MODEL", Build.MODEL);
        json.put("RESOLUTIONS", DeviceInfo.getResolutions(context));
        json.put("SDK", Build.VERSION.SDK_INT);
        json.put("ABI", DeviceInfo.getAbi());
        json.put("ROM", DeviceInfo.getRom());
        json.put("IS_SCHOOL", Integer.valueOf(0));
        // Callers must pass at least two args: args[0] is sent as DATE and args[1] as DATA.
        json.put("DATE", args[0]);
        json.put("DATA",args[1]);
        return json;
    }
    
    @Override
    protected int onParse(int code, JSONObject json, Object[] args)
    {
        // The status code is returned unchanged; the response body is not read.
        return code;
    }
    
}
