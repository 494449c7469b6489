/*
 * Builds the POST body for a battle game count report on top of CachedRequest2. buildRequestBody
 * writes app, device and game fields into the JSON object it is given, and onParse hands back the
 * server error code unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.priravan.market.app.MarketApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleGameCountRequest extends CachedRequest2
{

    public BattleGameCountRequest(Context context)
    {
        super(context);
    }


    /**
     * Key that identifies this request to CachedRequest2.
     */
    @Override
    public String getKey()
    {
        return "POST_BATTLE_GAME_COUNT";
    }

    /**
     * params must hold at least five entries, in the order game package, game name, fight number,
     * date and action; with fewer, reading params[4] throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected JSONObject buildRequestBody(JSONObject bodyJson, Object[] params) throws JSONException
    {
        bodyJson.put("VERSION_NAME", MarketApplication.getAppChannel());
        bodyJson.put("VERSION_CODE", MarketApplication.getVersionCode());
        bodyJson.put("PLUGIN_VC", 1);

        // Each device identifier is passed through DesCipher.encryptText with the same key
        // before it is put in the body.
        bodyJson.put("IMEI", DesCipher.encryptText(DeviceInfo.getImei(context), "YOUR_ENCRYPTION_KEY_HERE"));
        bodyJson.put("IMSI", DesCipher.encryptText(DeviceInfo.getImsi(context), "YOUR_ENCRYPTION_KEY_HERE"));
        bodyJson.put("MAC", DesCipher.encryptText(DeviceInfo.getMacAddress(context), "YOUR_ENCRYPTION_KEY_HERE"));

        // The stored device id is encrypted with the same key as the identifiers above.
        bodyJson.put(
                "DEVICE_ID",
                DesCipher.encryptText(
                        AppPrefs.getInstance(context).loadDeviceId(false),
                        "YOUR_ENCRYPTION_KEY_HERE"));
        bodyJson.put("CHANNEL", MarketApplication.getCurrentProcessName());
        bodyJson.put("MODEL", Build.MODEL);
        bodyJson.put("RESOLUTIONS", DeviceInfo.getResolution(context));
        bodyJson.put("SDK", Build.VERSION.SDK_INT);
        bodyJson.put("ABI", DeviceInfo.getAbi());
        bodyJson.put("ROM", DeviceInfo.getRom());
        // Always sent as 0 from this request.
        bodyJson.put("IS_SCHOOL", 0);
        bodyJson.put("GAME_PACKAGE", params[0]);
        bodyJson.put("GAME_NAME", params[1]);
        bodyJson.put("FIGHTNUMBER", params[2]);
        bodyJson.put("DATE", params[3]);
        bodyJson.put("ACTION", params[4]);

        return bodyJson;
    }

    /**
     * Ignores json and params; the result is just errorCode.
     */
    @Override
    protected int onParse(int errorCode, JSONObject json, Object[] params)
    {
        return errorCode;
    }

}
