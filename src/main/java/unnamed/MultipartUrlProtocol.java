/*
 * Builds a version 3 REQ_MULTIPART_URL request from positional arguments and returns the HTTP
 * status unchanged.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.util.BSDiff;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartUrlProtocol extends CachedRequest {

    public MultipartUrlProtocol(Context ctx, String key) {
        super(ctx, key);
    }

    @Override
    public String getKey() {
        return "REQ_MULTIPART_URL";
    }

    @Override
    protected int getVersion() {
        return 3;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args) throws JSONException {
        // Slots 0 to 6 are required, and an array shorter than seven throws
        // ArrayIndexOutOfBoundsException. Slots 7 to 11 are optional and sent only when present,
        // so reaching a later one needs every earlier slot filled.
        param.put("ID", args[0]);
        param.put("PACKAGE_NAME", args[1]);
        param.put("APP_SIZE", args[2]);
        param.put("INTEGERATE_URL", args[3]);
        param.put("FILE_TYPE", args[4]);
        param.put("SRC_POSITION", args[5]);
        param.put("TYPE", args[6]);
        if(args.length > 7) {
            param.put("TAG_ID", args[7]);
        }
        if(args.length > 8) {
            param.put("CATE_ID", args[8]);
        }
        if(args.length > 9) {
            param.put("PARTNER_ID", args[9]);
        }
        if(args.length > 10) {
            Logger.info("ReqMultipartProtocol RANK_TAB_ID:"+args[10]);
            param.put("RANK_TAB_ID", args[10]);
        }
        if(args.length > 11) {
            Logger.info("ReqMultipartProtocol IS_TASK:" + args[11]);
            param.put("IS_TASK", args[11]);
        }

        // NATIVE_LOADED is added last whatever the optional slots held, as 1 or 0 from
        // BSDiff.isNativeLoaded().
        param.put("NATIVE_LOADED", BSDiff.isNativeLoaded() ? 1 : 0);
        return param;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject response, Object[] args) {
        if (statusCode == 200) {
            DownloadInfo downloadInfo = (DownloadInfo) args[0];

            response.optJSONArray("MULTIPART_URL");
        }

        return statusCode;
    }
}
