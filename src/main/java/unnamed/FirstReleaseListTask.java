package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstReleaseListTask extends AppListRequest2 {

	
	public FirstReleaseListTask(Context context) {
		super(context);
	}
	
	@Override
	protected String buildKey(Object... params) {
		// The key includes TYPE so each type caches apart. For example, type 3 gives
		// "FIRST_RELEASE_LIST3_v" followed by getVersion().
		return getKey()+params[2]+"_v"+getVersion();
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		json.put("LIST_INDEX_START", params[0]);
	    json.put("LIST_INDEX_SIZE", params[1]);
	    json.put("TYPE", params[2]);
		return json;
	}
	
	@Override
	public String getKey() {
		return "FIRST_RELEASE_LIST";
	}
	
	@Override
	protected boolean supportsRefresh() {
		return true;
	}

	@Override
	protected int parseResponse(int responseCode, JSONObject object, Object[] params) throws JSONException {
		if (object != null) {
			 // params[0] receives the groups and is cleared first, so the parsed groups replace
			 // earlier contents.
			 List<PriorityInfo> list = (List<PriorityInfo>) params[0];
			 list.clear();
		     Map<String,Integer> map = new HashMap<String,Integer>();
			 JSONArray jsonArray = object.optJSONArray("DATA");
			 // GROUP rows are [name, level]. A later row with the same name overwrites the earlier
			 // level.
			 JSONArray secondJsonArray = object.optJSONArray("GROUP");
			 PriorityInfo postList = null;
			 if(secondJsonArray != null && secondJsonArray.length() > 0){
				for (int i = 0; i < secondJsonArray.length(); i++) {
					JSONArray newArray = secondJsonArray.optJSONArray(i);
					if(newArray != null){
						map.put(newArray.optString(0), newArray.optInt(1));
					}
				}
			 }
		     if (jsonArray != null && jsonArray.length() > 0) {
		    	 for (int i = 0, len = jsonArray.length(); i < len; ++i) {
		    		 JSONArray array = jsonArray.getJSONArray(i);
		    		 // The group name is the second-to-last element of each DATA row. Only
		    		 // consecutive rows with the same name share one PriorityInfo, so a name that
		    		 // reappears later starts a new group.
		    		 String name = array.optString(array.length() - 2);
		    		 if(postList == null || !postList.getName().equals(name)) {
		    			 postList = new PriorityInfo();
		    			 postList.setName(name);
		    			 Integer levelInteger = map.get(name);
		    			 // A group missing from GROUP keeps the default level of PriorityInfo.
		    			 if(levelInteger != null){
		    				 postList.setLevel(levelInteger);
		    			 }
		    			 list.add(postList);
		    		 }
		    		 postList.addItem(parseTaggedAppInfo(array));
		    	 }
		     }
		}
		return responseCode;
	}
}
