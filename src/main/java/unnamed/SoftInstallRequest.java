/*
 * Reports a package's install state at version 6, with offline mode on, and may get update details
 * back. Arguments are positional, and the optional fields start at the fourth. The response can
 * mark the package as a game in RecentGameManager, append a parsed AppUpdateInfo to the list given
 * as the first response argument, and pass DATA_PASSTHROUGH to a TaskSyncInfo given as the second.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.util.BSDiff;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftInstallRequest extends CachedRequest
{
    public SoftInstallRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "SOFT_INSTALL";
    }

    @Override
    protected int getVersion()
    {
        return 6;
    }

    @Override
    protected boolean useOfflineMode()
    {
        return true;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        json.put("PACKAGE_NAME", requestArgs[0]);
        json.put("ID", requestArgs[1]);
        json.put("SOFT_INSTALL_STATE", requestArgs[2]);
        // Tells the server whether BSDiff's native library is loaded, sent as 1 or 0.
        json.put("NATIVE_LOADED", BSDiff.isNativeLoaded() ? 1 : 0);
        // Each optional field requires all the earlier ones. For example, seven arguments send
        // VCODE, MD5, INSTALL_FAILED_CODE and AUTO_INSTALL_FAILED_DESC, but not FROM_MARKET,
        // IS_SILENT or PASSTHROUGH.
        if (requestArgs.length >= 4)
        {
            json.put("VCODE", requestArgs[3]);
        }
        if (requestArgs.length >= 5)
        {
            json.put("MD5", requestArgs[4]);
        }
        if (requestArgs.length >= 6)
        {
            json.put("INSTALL_FAILED_CODE", requestArgs[5]);
        }
        if (requestArgs.length >= 7)
        {
            json.put("AUTO_INSTALL_FAILED_DESC", requestArgs[6]);
        }
        if (requestArgs.length >= 8)
        {
            json.put("FROM_MARKET", requestArgs[7]);
        }
        if (requestArgs.length >= 9)
        {
            json.put("IS_SILENT", requestArgs[8]);
        }
        if (requestArgs.length >= 10)
        {
            json.put("PASSTHROUGH", requestArgs[9]);
        }
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs) throws JSONException
    {
        if (jsonData != null)
        {
            if (jsonData.optInt("ISGAMEAPP") == 1)
            {
                // the package name comes from the stored request parameters
                RecentGameManager.getInstance(context).addInstalledPackage((String) this.requestArgs[0]);
            }
            // DATA is a positional array. Slot 3 holds the rating in half steps, so 7 becomes 3.5
            // stars, and spaces are stripped from the URL in slot 11.
            JSONArray array = jsonData.optJSONArray("DATA");
            if (array != null)
            {
                AppUpdateInfo info = new AppUpdateInfo();
                info.setPackageName(array.optString(0));
                info.setAid(array.optInt(1));
                info.setAppPay(array.optString(2));
                info.setAppStars(array.optInt(3) * 0.5F);
                info.setVersionName(array.optString(4));
                info.setFileSize(array.optLong(5));
                info.setAppName(array.optString(6));
                info.setAuthor(array.optString(7));
                info.setIconUrl(array.optString(8));
                info.setSafeState(array.optInt(9));
                info.setAppCategoryId(array.optInt(10));
                info.setIntegrateUrl(array.optString(11).replace(" ", ""));
                info.setVersionCode(array.optInt(12));
                // This slot is read with getString instead of an opt method, so if slot 13 is
                // missing, JSONException propagates out of parseResponse.
                info.setAppPromulgateTime(array.getString(13));
                info.setPermissionsFromJson(array.optJSONArray(14));
                info.setSignature(array.optString(15, ""));
                info.setUpdateDes(array.optString(16, ""));

                // Delta mode is considered only when AppManager allows it for this app id. If slot
                // 17 equals 1, delta mode is on and slot 18 is parsed with parseStringMatrix;
                // otherwise permissions are set to null.
                if (AppManager.getInstance(context).isDeltaAllowed(info.getAid()))
                {
                    final boolean hasDelta = array.optInt(17, 0) == 1;
                    info.setDeltaMode(hasDelta);
                    if (hasDelta)
                    {
                        info.setPermissions(parseStringMatrix(array.optJSONArray(18)));
                    }
                    else
                    {
                        info.setPermissions((String[][]) null);
                    }
                }
                else
                {
                    info.setDeltaMode(false);
                }

                AppListRequest2.parseVersionRange(array.optString(19), info);
                info.setDescription(getPushInfo());
                // The result list is the first response argument; with no arguments, the parsed
                // info is dropped.
                if (requestArgs != null && requestArgs.length >= 1)
                {
                    ((List<AppUpdateInfo>) requestArgs[0]).add(info);
                }
            }

            JSONObject passThrough = jsonData.optJSONObject("DATA_PASSTHROUGH");
            if (passThrough != null && requestArgs != null
                    && requestArgs.length > 1 && requestArgs[1] instanceof TaskSyncInfo)
            {
                ((TaskSyncInfo) requestArgs[1]).parseFromJson(passThrough);
            }
        }
        return status;
    }

    /**
     * Turns an array of arrays into rows of exactly three strings from slots 0 to 2, with empty
     * strings for missing slots. Null input returns null. If a row is not an array, the exception
     * is logged and that row and all later rows stay null.
     */
    private String[][] parseStringMatrix(JSONArray arrayOfArray)
    {
        String[][] permissions = null;
        if (arrayOfArray != null)
        {
            permissions = new String[arrayOfArray.length()][];
            try
            {
                for (int i = 0, length = permissions.length; i < length; i++)
                {
                    JSONArray p = arrayOfArray.getJSONArray(i);
                    permissions[i] = new String[]{p.optString(0), p.optString(1), p.optString(2)};
                }
            }
            catch (JSONException e)
            {
                Logger.logException(e);
            }
        }
        return permissions;
    }
}
