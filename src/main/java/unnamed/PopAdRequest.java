/*
 * Fetches pop-up ad rows and turns each into an AppUpdateInfo2 appended to the list passed as
 * args[0]. Every row is a positional array that starts with a task id and a type, and the type
 * selects the layout of the remaining fields. Type 3 rows also carry an extension object and are
 * dropped when AppLaunchHandler.checkAdsShouldHide returns true for them. Rows whose type is not
 * 3, 6, 2 or 8 are still added, with only the task id and type set.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopAdRequest extends CachedRequest {
    public PopAdRequest(Context context) {
        super(context);
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public String getKey() {
        return "POP_AD";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn,
            Object[] requestArgs) {
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args)
            throws JSONException {
        // Rows are parsed only on code 200. A 200 reply without DATA adds none.
        if(code == 200){
            // The list is appended to and never cleared here, so repeated parses accumulate rows.
            List<AppUpdateInfo2> list = (List<AppUpdateInfo2>) args[0];
            JSONArray jsonArray = response.optJSONArray("DATA");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONArray data = jsonArray.getJSONArray(i);
                AppUpdateInfo2 appAutoUpdateInfo = new AppUpdateInfo2();
                appAutoUpdateInfo.setTaskId(data.optLong(0));
                int type = data.optInt(1);
                appAutoUpdateInfo.setType(type);
                // the layout of the remaining fields depends on the type
                if(type == 3){
                    // Type 3 layout: start time 2, extra 3, title 4, file size 5, cache time 6,
                    // action info 7, extension object 8. getString and getJSONObject throw when 7
                    // or 8 is missing.
                    appAutoUpdateInfo.setStartTime(data.optLong(2));
                    appAutoUpdateInfo.setExtra(data.optString(3));
                    appAutoUpdateInfo.setTitle(data.optString(4));
                    appAutoUpdateInfo.setFileSize(data.optLong(5));
                    appAutoUpdateInfo.setCacheTime(data.optLong(6));
                    appAutoUpdateInfo.setActionInfo(data.getString(7));
                    JSONObject ext = data.getJSONObject(8);
                    // The extension object supplies the option flag, launch path, VERSION_CODE,
                    // APP_NAME and APP_SIZE. VERSION_CODE is stored through setStateCode and
                    // APP_SIZE through setEndTime.
                    int optStartFlg = ext.optInt("OPT_FLG");
                    String launchPath = ext.optString("LAUNCH_PATH");
                    appAutoUpdateInfo.setOptFlag(optStartFlg);
                    appAutoUpdateInfo.setLaunchPath(launchPath);
                    appAutoUpdateInfo.setStateCode(ext.optInt("VERSION_CODE"));
                    appAutoUpdateInfo.setName(ext.optString("APP_NAME"));
                    appAutoUpdateInfo.setEndTime(ext.optLong("APP_SIZE"));
                    // Setting the reference to null is what keeps a hidden ad out of the list,
                    // because the null check below skips it. The value 2 is passed as the second
                    // argument.
                    if(AppLaunchHandler.getInstance(context).checkAdsShouldHide(appAutoUpdateInfo,
                            2))
                        appAutoUpdateInfo=null;
                }else if(type == 6){
                    // Type 6 layout: create time 2, title 3, icon url 4, package 5, url 6, file
                    // size 7, cache time 8, action info 9.
                    appAutoUpdateInfo.setCreateTime(data.optLong(2));
                    appAutoUpdateInfo.setTitle(data.optString(3));
                    appAutoUpdateInfo.setIconUrl(data.optString(4));
                    appAutoUpdateInfo.setPackageName(data.optString(5));
                    appAutoUpdateInfo.setUrl(data.optString(6));
                    appAutoUpdateInfo.setFileSize(data.optLong(7));
                    appAutoUpdateInfo.setCacheTime(data.optLong(8));
                    appAutoUpdateInfo.setActionInfo(data.optString(9));
                }else if(type == 2){
                    // Type 2 layout: expire time 2, summary 3, title 4, icon url 5, file size 6,
                    // cache time 7, action info 8.
                    appAutoUpdateInfo.setExpireTime(data.optLong(2));
                    appAutoUpdateInfo.setSummary(data.optString(3));
                    appAutoUpdateInfo.setTitle(data.optString(4));
                    appAutoUpdateInfo.setIconUrl(data.optString(5));
                    appAutoUpdateInfo.setFileSize(data.optLong(6));
                    appAutoUpdateInfo.setCacheTime(data.optLong(7));
                    appAutoUpdateInfo.setActionInfo(data.optString(8));
                }else if(type == 8){
                    // Type 8 has no time field, so its title starts at position 2, and it is the
                    // only type that adds a sort index, at 9.
                    appAutoUpdateInfo.setTitle(data.optString(2));
                    appAutoUpdateInfo.setIconUrl(data.optString(3));
                    appAutoUpdateInfo.setPackageName(data.optString(4));
                    appAutoUpdateInfo.setUrl(data.optString(5));
                    appAutoUpdateInfo.setFileSize(data.optLong(6));
                    appAutoUpdateInfo.setCacheTime(data.optLong(7));
                    appAutoUpdateInfo.setActionInfo(data.optString(8));
                    appAutoUpdateInfo.setSortIndex(data.optInt(9));
                }
                if(appAutoUpdateInfo!=null)
                    list.add(appAutoUpdateInfo);
            }
        }

        return code;
    }
}
