/*
 * Fetches version 6 REQ_PUSH data for a given LEVEL and sorts each entry of the response's DATA
 * array by its type id into two caller lists: tips, and tokens for type 4. One shared instance is
 * created lazily by clearSessionData and reused, so the first Context passed in is the one kept.
 * Types 1, 3, 5 and 9 are checked through AppLaunchHandler and dropped when it says the ad should
 * hide. Types 2, 6, 7 and 8 are added directly. Each entry is parsed in its own try block, so a
 * bad entry is logged and skipped while the rest continue.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.ActionPushInfo;
import com.priravan.market.model.AppPushInfo;
import com.priravan.market.model.AppSilentDownPushInfo;
import com.priravan.market.model.BulletinPushInfo;
import com.priravan.market.model.SubjectPushInfo;
import com.priravan.market.model.WebPushInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushProtocol extends CachedRequest {

	/**
	 * Created on the first clearSessionData call and returned by every later one.
	 */
	private static PushProtocol instance;

	private PushProtocol(Context ctx) {
		super(ctx);
	}

	@Override
	public String getKey() {
		return "REQ_PUSH";
	}

	/**
	 * Returns the shared instance and creates it with ctx only on the first call. The ctx passed
	 * on any later call is not used.
	 */
	public static PushProtocol clearSessionData(Context ctx) {
		if (instance == null) {
			instance = new PushProtocol(ctx);
		}

		return instance;
	}

	@Override
	protected JSONObject addRequestParams(JSONObject param, Object[] args) throws JSONException {
		param.put("LEVEL", args[0]);

		return param;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] args) {
		// args[0] receives tips and args[1] receives tokens, and both must be mutable Lists. The
		// status is returned whether or not parsing added anything.
		parsePushInfo((List) args[0], (List) args[1], response);

		return statusCode;
	}

	private void parsePushInfo(List tips, List tokens, JSONObject result) {
		// A null response or a missing DATA array leaves both lists unchanged.
		if (result != null) {
			JSONArray resArrays = result.optJSONArray("DATA");
			if (resArrays != null) {
				for (int i = 0; i < resArrays.length(); i++) {
					JSONArray resArray = resArrays.optJSONArray(i);
					if (resArray != null) {
						try {
							// Index 1 of each entry is the type id. A missing or non-numeric value
							// reads as 0, falls to the default case and adds nothing.
							int typeId = resArray.optInt(1);
							// Only items still to be checked against the displayed ones are kept here
							BannerItem2 item = null;
							switch (typeId) {
								case 1:
									// Types 1 and 5 share the same field layout and differ only in
									// the type id passed on.
									item = new BulletinPushInfo(resArray.optLong(0), 1,
                                            resArray.optString(2), resArray.optString(3),
											resArray.optBoolean(4), resArray.optString(5),
                                            resArray.optString(6), resArray.optString(7),resArray.optInt(8),
                                            resArray.optJSONObject(9));
									break;
								case 2:
									tips.add(new SubjectPushInfo(resArray.optLong(0), 2,
											resArray.optInt(2), resArray.optString(3), resArray.optBoolean(4),
                                            resArray.optString(5),resArray.optString(6),
                                            resArray.optString(7)));
									break;
								case 3:
									// Indices 10 and 11 are passed in swapped order here: index 11
									// as a string, then index 10 as a JSON object.
									item = new AppPushInfo(resArray.optLong(0), 3,
                                            resArray.optString(2), resArray.optString(3), resArray.optString(4),
											resArray.optBoolean(5), resArray.optString(6), resArray.optLong(7),
											resArray.optInt(8),resArray.optString(9),resArray.optString(11),resArray.optJSONObject(10),resArray.optLong(12));
									break;
								case 4:
									// Tokens bypass the hide check and go to their own list.
									tokens.add(new TokenInfo(resArray.optLong(0), 4, resArray.optString(2), resArray.optString(3)));
									break;
								case 5:
									item = new BulletinPushInfo(resArray.optLong(0), 5,
                                            resArray.optString(2), resArray.optString(3),
											resArray.optBoolean(4), resArray.optString(5),
                                            resArray.optString(6), resArray.optString(7),resArray.optInt(8),
                                            resArray.optJSONObject(9));
									break;
								case 6:
					                tips.add(new ActionPushInfo(resArray.optLong(0),
											6,
											resArray.optLong(2),
											resArray.optString(3),
											resArray.optString(4),
											resArray.optBoolean(5),
											resArray.optString(6),
											resArray.optString(7),
											resArray.optString(8)));
									break;
								case 7:
					                // Index 4 is passed after indices 5 and 6, so the
					                // constructor's argument order does not follow the array
					                // order.
					                tips.add(new LibraryInfo(resArray.optLong(0),
                                            7,
                                            resArray.optLong(2),
                                            resArray.optString(3),
                                            resArray.optInt(5),
                                            resArray.optLong(6),
                                            resArray.optString(4),
                                            resArray.optString(8),
                                            resArray.optJSONArray(7),
                                            resArray.optBoolean(9),
                                            resArray.optString(10)));
									break;
								case 8:
									tips.add(new WebPushInfo(resArray.optLong(0), 8, resArray.optString(2),
                                            resArray.optString(3), resArray.optBoolean(4),
                                            resArray.optString(5),resArray.optString(6),
                                            resArray.optString(7),resArray.optInt(8)));
									break;
								case 9:
                                    // Type 9 skips index 7 and passes null in the fifth
                                    // constructor slot.
                                    item = new AppSilentDownPushInfo(resArray.optLong(0), 9, resArray.optString(3),
                                            resArray.optString(4),null, resArray.optLong(2), resArray.optInt(5),
                                            resArray.optLong(6),resArray.optString(8),resArray.optJSONObject(9));
                                    break;
								default:
									break;
							}
							// The hide check is made with mode 1. Each entry is added before the
							// next one is parsed, so tips keep the order of DATA.
							if (item != null && !AppLaunchHandler.getInstance(context).checkAdsShouldHide(item, 1)) {
								tips.add(item);
							}
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}
			}
		}
	}

	@Override
	protected int getVersion() {
		return 6;
	}
}
