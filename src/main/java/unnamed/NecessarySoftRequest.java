/*
 * Loads a paged list of grouped apps, plus an optional set of package filters and banners.
 * addRequestParams sends requestArgs[0] and [1] as start index and page size. useCache reads the
 * same requestArgs[0], so only the page starting at 0 is cached. parseResponse rebuilds the group
 * list in args[0] from DATA, adds FILTER_PKG entries to args[1] when exactly three args are given,
 * and fills the ItemList in args[2] from the first BANNER array. Each app entry is decoded by
 * AppListRequest2.parseAppInfo.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.NecessaryGroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NecessarySoftRequest extends CachedRequest {

    private Context mContext;

    public NecessarySoftRequest(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getKey() {
        return "NECESSARYSOFT";
    }

    @Override
    protected boolean useCache() {
        try {
            // A start index of 0 turns caching on; for example start 20 returns false and goes to
            // the network.
            if (requestArgs != null && requestArgs.length > 0
                    && ((Integer) requestArgs[0]).intValue() == 0) {
                return true;
            }
            return false;
        } catch (ClassCastException cce) {
            return super.useCache();
        }
    }

    @Override
    protected boolean supportsRefresh() {
        return true;
    }

    @Override
    protected int getVersion() {
        return 14;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn, Object[] requestArgs) throws JSONException {
        toReturn.put("LIST_INDEX_START", requestArgs[0]);
        toReturn.put("LIST_INDEX_SIZE", requestArgs[1]);
        return toReturn;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args) throws JSONException {
        if (response != null) {
            List<NecessaryGroupInfo> groups = (List<NecessaryGroupInfo>) args[0];
            // On an expired cache a new list replaces args[0], so the caller must read args[0]
            // back after parsing rather than keep its own reference. Otherwise the existing list
            // is emptied in place.
            if (isCacheExpired(response)) {
                groups = new ArrayList<NecessaryGroupInfo>();
                args[0] = groups;
            } else {
                groups.clear();
            }

            Set<String> filterPkgs = null;

            // The filter set is read only with exactly three args; with four or more, args[1] is
            // ignored here while args[2] is still read as banners below.
            if (args.length == 3) {
                filterPkgs = (Set<String>) args[1];
            }

            JSONArray filterPkgArray = response.optJSONArray("FILTER_PKG");
            if (filterPkgs != null && filterPkgArray != null && filterPkgArray.length() > 0) {
                JSONArray pkgArray = filterPkgArray;
                for (int i = 0; i < pkgArray.length(); i++) {
                    filterPkgs.add(pkgArray.optString(i));
                }
                Logger.debug("Filter pkg in necessary " + filterPkgArray.toString());
            }

            String dataString = response.getString("DATA");
            // DATA is a string holding a JSON array; an empty value or the literal text "null"
            // skips group parsing. getString throws JSONException if DATA is absent.
            if (!StringUtils.isEmpty(dataString) && !"null".equals(dataString) && !StringUtils.isEmpty(response.toString())) {
                JSONArray data = new JSONArray(dataString);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject groupJSON = (JSONObject) data.opt(i);
                    String keyWord = groupJSON.getString("PARENT_GROUP");
                    JSONArray entries = groupJSON.getJSONArray("CHILD_GROUP");
                    List<AppInfo> appList = new Vector<AppInfo>();
                    for (int j = 0; j < entries.length(); j++) {
                        JSONArray entry = entries.getJSONArray(j);
                        AppInfo softInfo = AppListRequest2.parseAppInfo(entry);
                        appList.add(softInfo);
                    }
                    // Groups whose child list is empty are dropped, so groups can end up with
                    // fewer items than DATA has.
                    if (appList.size() > 0) {
                        NecessaryGroupInfo group = new NecessaryGroupInfo();
                        group.setGroupName(keyWord);
                        group.setItems(appList);
                        groups.add(group);
                    }
                }

            }

            // With three or more args, BANNER is required, since getString throws when it is
            // missing. Only its first inner array is handed to fillLaunchGroup, with 2 as the last
            // argument.
            if (args != null && args.length > 2) {
                ItemList banners = (ItemList) args[2];
                String bannerString = response.getString("BANNER");
                JSONArray bannerArray = new JSONArray(bannerString);
                if (bannerArray.length() > 0) {
                    AppListRequest2.fillLaunchGroup(banners, bannerArray.optJSONArray(0), 2);
                }
            }
        }
        return code;
    }
}
