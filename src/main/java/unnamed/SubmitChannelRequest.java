/*
 * Sends new system and non-system channel ids together with the ones already stored in AppPrefs,
 * and saves the new ids on success. addRequestParams keeps the ids in fields that parseResponse
 * later reads. The body must therefore be built on the same instance before its response is
 * parsed.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器通讯的API接口
 * 
 */
public class SubmitChannelRequest extends CachedRequest{

	private Context context;
	
	private String sysChannelId;
	private String nonSysChannelId;
	
	public SubmitChannelRequest(Context context) {
		super(context);
		this.context = context;
	}
	public SubmitChannelRequest(Context context, String cacheFilePrefixName) {
		super(context, cacheFilePrefixName);
		this.context = context;
	}


	public String getKey() {
		return "SUBMIT_CHANNEL";
	}
	
	public int getVersion() {
		return 2;
	}	

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
		sysChannelId = (String) args[0];
		nonSysChannelId = (String) args[1];
		json.put("SYS_CHANNEL_ID", sysChannelId);
		json.put("NONSYS_CHANNEL_ID", nonSysChannelId);
		
		json.put("OLD_SYS_CHANNEL_ID", AppPrefs.getInstance(context).getSystemChannelId());
		json.put("OLD_NONSYS_CHANNEL_ID", AppPrefs.getInstance(context).getThirdChannelId());
		
		return json;
	}
	
	@Override
	protected int parseResponse(int resultCode, JSONObject rootNode,
			Object[] args) {

		// Any other code leaves the stored ids and the submitted flag unchanged.
		if(resultCode == 200) {
			getCacheFilePrefix();
		}

		return resultCode;
	}

	/**
	 * When both ids recorded by addRequestParams are non-null, marks the channel as submitted and
	 * overwrites both stored ids; otherwise nothing is saved.
	 */
	private void getCacheFilePrefix() {
		if (sysChannelId != null && nonSysChannelId  != null) {
			AppPrefs.getInstance(context).setHasSubmitChannel(true);
			AppPrefs.getInstance(context).setSystemChannelId(sysChannelId);
			AppPrefs.getInstance(context).setThirdChannelId(nonSysChannelId);
		}
	}

}
