/*
 * Builds three titled sections of new-server entries from one cached reply: today, the second day
 * and the third day, taken from TODAY_START, SECOND_DAY_START and THIRD_DAY_START. For a non-null
 * reply, parseResponse clears the caller's list in args[0] and adds the three sections in that
 * order, even when one is empty, so positions 0, 1 and 2 keep their meaning. Each entry's server
 * name is checked against the alarm ids stored in AppPrefs, and the port field is set to 1 on a
 * match and 0 otherwise. Each of the three arrays has its own column layout.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.NewServerInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewServiceListRequest extends CachedRequest {
    public NewServiceListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "NEW_SERVICE_LIST";
    }

    @Override
    protected int getVersion() {
        return 2;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn,
            Object[] requestArgs) {
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args)
            throws JSONException {
        if (response != null) {
            // The caller's list is cleared and refilled in place, so sections from an earlier
            // parse are dropped.
            List<SortableItemList> toList = (List<SortableItemList>) args[0];
            toList.clear();
            SortableItemList today = new SortableItemList();
            today.setName(context.getResources().getString(
                    R.string.new_server_section_title_1));
            toList.add(today);

            // The stored alarm ids may be null. Copying them into a list lets contains match
            // server names by equals.
            String serverid[] = AppPrefs.getInstance(context)
                    .getNewServerAlarmIds();

            List<String> ids = new ArrayList<String>();
            if (serverid != null) {
                for (String s : serverid) {
                    ids.add(s);
                }
            }

            // Each day arrives as a string holding an array of positional rows; an empty or
            // missing value leaves that section with no items.
            String todayString = response.optString("TODAY_START");
            if (!StringUtils.isEmpty(todayString)) {
                JSONArray todayArray = new JSONArray(todayString);
                for (int i = 0; i < todayArray.length(); i++) {
                    JSONArray entry = todayArray.getJSONArray(i);
                    NewServerInfo appInfo = new NewServerInfo();
                    appInfo.setServerName(entry.getString(0));
                    appInfo.setAppName(entry.getString(1));
                    appInfo.setPackageName(entry.getString(2));
                    // In today's rows position 3 is the server path and the host is at 14. In the
                    // second-day and third-day rows position 3 is the server host.
                    appInfo.setServerPath(entry.getString(3));
                    appInfo.setIconUrl(entry.getString(4));
                    appInfo.setFileSize(entry.getLong(5));
                    appInfo.setVersionName(entry.getString(6));
                    appInfo.setIntegrateUrl(entry.getString(7));
                    appInfo.setVersionCode(entry.getInt(8));

                    // Position 9 is parsed only when it is non-empty, and getJSONArray still
                    // throws if it holds something other than an array.
                    if(!StringUtils.isEmpty(entry.optString(9))){
                        appInfo.setPermissionsFromJson(entry.getJSONArray(9));
                    }
                    
                    appInfo.setNote(entry.optString(10,""));
                    appInfo.setPushTime(entry.optLong(11));
                    // Spaces are removed from the tag; for example "hot new" becomes "hotnew".
                    appInfo.setTag(entry.optString(12).replace(" ", ""));
                    // Any nonzero type becomes 1, so today's entries always have type 0 or 1.
                    appInfo.setType(entry.optInt(13)==0 ? 0 : 1);
                    appInfo.setServerHost(entry.getString(14));

                    // Position 15 is not read. The version range comes from position 16, and
                    // getString throws if it is absent.
                    AppListRequest2.parseVersionRange(entry.getString(16),
                            appInfo);

                    // Only type 0 entries get the alarm match; type 1 entries have no port set
                    // here.
                    if (appInfo.getType() == 0) {
                        if (ids.contains(appInfo.getServerName())) {
                            appInfo.setServerPort(1);
                        } else {
                            appInfo.setServerPort(0);
                        }
                    }
                    today.addItem(appInfo);
                }
            }

            SortableItemList tommoro = new SortableItemList();
            tommoro.setName(context.getResources().getString(
                    R.string.new_server_section_title_2));
            toList.add(tommoro);

            // Second-day rows: server host 3, port 6, version name 7, integrate url 8, version
            // code 9, permissions 10, note 11, push time 12, tag 13, version range 14.
            String tommoroString = response.optString("SECOND_DAY_START");
            if (!StringUtils.isEmpty(tommoroString)) {
                JSONArray todayArray = new JSONArray(tommoroString);
                for (int i = 0; i < todayArray.length(); i++) {
                    JSONArray entry = todayArray.getJSONArray(i);
                    NewServerInfo appInfo = new NewServerInfo();
                    appInfo.setServerName(entry.getString(0));
                    appInfo.setAppName(entry.getString(1));
                    appInfo.setPackageName(entry.getString(2));
                    appInfo.setServerHost(entry.getString(3));
                    appInfo.setIconUrl(entry.getString(4));
                    appInfo.setFileSize(entry.getLong(5));
                    appInfo.setType(0);
                    // The port read from position 6 is replaced further down by the alarm match,
                    // so the server's value does not survive parsing.
                    appInfo.setServerPort(entry.getInt(6));
                    appInfo.setVersionName(entry.getString(7));
                    appInfo.setIntegrateUrl(entry.getString(8));
                    appInfo.setVersionCode(entry.getInt(9));
                    // Unlike today's rows, permissions at position 10 are required here;
                    // getJSONArray throws when they are missing.
                    appInfo.setPermissionsFromJson(entry.getJSONArray(10));
                    appInfo.setNote(entry.optString(11,""));
                    appInfo.setPushTime(entry.optLong(12));
                    appInfo.setTag(entry.optString(13).replace(" ", ""));

                    AppListRequest2.parseVersionRange(entry.getString(14),
                            appInfo);

                    // Entries are matched by getServerName() against the stored ids.
                    if (ids.contains(appInfo.getServerName())) {
                        appInfo.setServerPort(1);
                    } else {
                        appInfo.setServerPort(0);
                    }
                    tommoro.addItem(appInfo);
                }
            }

            SortableItemList afterTommoro = new SortableItemList();
            afterTommoro.setName(context.getResources().getString(
                    R.string.new_server_section_title_3));
            toList.add(afterTommoro);

            // Third-day rows follow the second-day layout but add a server path at 14 and move the
            // version range to 15.
            String afterTommoroString = response.optString("THIRD_DAY_START");
            if (!StringUtils.isEmpty(afterTommoroString)) {
                JSONArray todayArray = new JSONArray(afterTommoroString);
                for (int i = 0; i < todayArray.length(); i++) {
                    JSONArray entry = todayArray.getJSONArray(i);
                    NewServerInfo appInfo = new NewServerInfo();
                    appInfo.setServerName(entry.getString(0));
                    appInfo.setAppName(entry.getString(1));
                    appInfo.setPackageName(entry.getString(2));
                    appInfo.setServerHost(entry.getString(3));
                    appInfo.setIconUrl(entry.getString(4));
                    appInfo.setFileSize(entry.getLong(5));
                    appInfo.setType(0);
                    appInfo.setServerPort(entry.getInt(6));
                    appInfo.setVersionName(entry.getString(7));
                    appInfo.setIntegrateUrl(entry.getString(8));
                    appInfo.setVersionCode(entry.getInt(9));
                    appInfo.setPermissionsFromJson(entry.getJSONArray(10));
                    appInfo.setNote(entry.optString(11,""));
                    appInfo.setPushTime(entry.optLong(12));
                    appInfo.setTag(entry.optString(13).replace(" ", ""));
                    appInfo.setServerPath(entry.optString(14));

                    AppListRequest2.parseVersionRange(entry.getString(15),
                            appInfo);

                    if (ids.contains(appInfo.getServerName())) {
                        appInfo.setServerPort(1);
                    } else {
                        appInfo.setServerPort(0);
                    }
                    afterTommoro.addItem(appInfo);
                }
            }
        }
        return code;
    }

    @Override
    protected boolean useCache() {
        return true;
    }

}
