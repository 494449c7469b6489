/*
 * Submits a preference for one package (id, package name, version name and a passthrough value)
 * under the SUBMIT_PREFERENCES key, at a version one above AppListRequest2's. A 200 response
 * yields at most one AppInfo, built by the parent's parseAppInfoItem. Its DATA_PASSTHROUGH object
 * can also update a TaskSyncInfo passed in args[1].
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交偏好设置请求
 */
public class SubmitPreferencesRequest extends AppListRequest2 {

    /**
     * 构造器，添加context
     *
     * @param context Context
     */
    public SubmitPreferencesRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SUBMIT_PREFERENCES";
    }

    @Override
    protected int getVersion() {
        return super.getVersion() + 1;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args)
            throws JSONException {
        param.put("ID", args[0]);
        param.put("PACKAGE_NAME", args[1]);
        param.put("PACKAGE_VERSIONNAME", args[2]);
        param.put("PASSTHROUGH", args[3]);
        // REQ_INFO is always 1 and is not taken from the arguments.
        param.put("REQ_INFO", 1);
        return param;
    }

    @Override
    protected int parseResponse(int httpCode, JSONObject rootJson, Object[] args)
            throws JSONException {
        // A non-200 code leaves the output list and the sync object untouched.
        if (HttpStatus.SC_OK == httpCode) {
            // 返回参数[0]
            @SuppressWarnings("unchecked")
            List<AppInfo> appInfoList = (List<AppInfo>) args[0];
            appInfoList.clear();

            // DATA非空时解析
            String dataItem = rootJson.optString("DATA");
            // DATA is a single app's array rather than a list, so the list ends with zero or one
            // entry.
            if (!StringUtils.isEmpty(dataItem)) {
                JSONArray dataJson = new JSONArray(dataItem);
                AppInfo appInfo = parseAppInfoItem(dataJson);
                appInfoList.add(appInfo);
            }

            // 解析透传数据
            JSONObject stateJson = rootJson
                    .optJSONObject("DATA_PASSTHROUGH");
            if (args.length > 1 && stateJson != null) {
                // 参数1
                if (args[1] instanceof TaskSyncInfo) {
                    TaskSyncInfo syncTask = (TaskSyncInfo) args[1];
                    syncTask.parseFromJson(stateJson);
                }
            }
        }
        return httpCode;
    }
}
