package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProminentListTask extends AppListRequest2 {

	public NewProminentListTask(Context context) {
		super(context);
	}

	@Override 
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		json.put("LIST_INDEX_START", params[0]);
	    json.put("LIST_INDEX_SIZE", params[1]);
	    return json;
	}

	@Override
	public String getKey() {
		return "NEW_PROMINENT_LIST";
	}

	@Override
	protected boolean supportsRefresh() {
		return true;
	}

	@Override
	protected int parseResponse(int responseCode, JSONObject object, Object[] params) throws JSONException {
		if (object != null) {
			List<SortableItemList> list = (List<SortableItemList>) params[0];
			list.clear();
			// getString throws JSONException when DATA is absent. It returns text whether DATA is
			// an array or a string, and that text is parsed below. An empty DATA returns early
			// with the list already cleared.
			String data = object.getString("DATA");
			if (StringUtils.isEmpty(data) || StringUtils.isEmpty(object.toString())) {
				return responseCode;
			}
			JSONArray jsonArray =new JSONArray(data);
			for(int i = 0; i < jsonArray.length(); i++){
				// Each element must be an object holding PARENT_GROUP and CHILD_GROUP, or the
				// getters throw.
				JSONObject jsonObject= (JSONObject) jsonArray.opt(i);
				 //大标题
				String parentGroup = jsonObject.getString("PARENT_GROUP");
				JSONArray childGroup = jsonObject.getJSONArray("CHILD_GROUP");
				SortableItemList sortableItemList = new SortableItemList();
				sortableItemList.setName(parentGroup);
				 for (int j = 0, len = childGroup.length(); j < len; ++j) {
					 sortableItemList.addItem(parseAppInfo(childGroup.getJSONArray(j)));
				 }
				 // Groups whose children produced no items are dropped.
				 if(sortableItemList.getCount() > 0){
					 list.add(sortableItemList);
				 }
			}
		}
		return responseCode;
	}
}
