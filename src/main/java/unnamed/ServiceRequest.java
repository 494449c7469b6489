/*
 * Fits CachedRequest to the service protocol. addRequestParams puts the stored sid and the
 * optional field list into the body, lets the subclass add its own values through
 * buildRequestBody, and signs the body when isSigned() says so. decodeResponse picks the URL and
 * sends the body through DownloadManager2. handleResponseWithExpiry parses the reply text and
 * hands it to handleResult, which takes code and msg, checks the kind of data and passes the whole
 * reply to parseResponse. The last reply's message stays on the object for getMessage and
 * isGiftError.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for requests to the path-based service API (userdraw/*, exchangegifts/*, usertask/*,
 * userGift/*). The body is sent to the service address from the config (TMS_MAIN_URL) plus
 * getApiPath(). The reply is {"code", "msg", "data"}, where data is an object or an array as
 * getResponseType() says; parseResponse reads it from "data".
 */
public abstract class ServiceRequest extends CachedRequest {

    public enum ResponseType {
        JSONOBJECT, JSONARRAY
    }

    /**
     * The "msg" of the last reply.
     */
    private String message;

    public ServiceRequest(Context context) {
        super(context);
    }

    public abstract String getApiPath();

    protected abstract JSONObject buildRequestBody(JSONObject json, Object[] objects) throws JSONException;

    protected ResponseType getResponseType() {
        return ResponseType.JSONOBJECT;
    }

    /**
     * Fields of the data asked of the service; null asks for all.
     */
    protected String[] getFields() {
        return null;
    }

    /**
     * A signed request carries "tms", the time it was built, and "sign", the MD5 hex of the API
     * path, the session id and tms.
     */
    protected boolean isSigned() {
        return false;
    }

    @Override
    public String getKey() {
        // The API path is the request key, so each path names its own kind of request.
        return getApiPath();
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] objects) throws JSONException {
        // The signature later reads sid back from the body, so what gets signed is whatever sid
        // the body holds after buildRequestBody.
        json.put("sid", AppPrefs.getInstance(context).getSid());
        String[] fields = getFields();
        if (fields != null) {
            JSONArray array = new JSONArray();
            for (String field : fields) {
                array.put(field);
            }
            json.put("fields", array);
        }
        // A null objects becomes an empty array, so subclasses never see null. A null body from
        // the subclass skips signing and is returned as it is.
        json = buildRequestBody(json, objects == null ? new Object[0] : objects);
        if (json != null && isSigned()) {
            // One tms value goes both into the body and into the signed text. For example, path
            // userdraw/x, sid abc and tms 1000 sign the string userdraw/xabc1000.
            long tms = System.currentTimeMillis();
            json.put("tms", tms);
            json.put("sign", sign(getApiPath() + json.optString("sid") + tms));
        }
        return json;
    }

    @Override
    protected Object[] decodeResponse(String requestStr) {
        // A per-path override from the application extras wins over the configured address.
        String url = MarketApplication.getInstance().getExtra(getApiPath());
        if (StringUtils.isEmpty(url)) {
            String base = getServiceUrl(context);
            if (StringUtils.isEmpty(base)) {
                // No address until GET_CONFIG has handed one out.
                Logger.warn("no service address for " + getApiPath());
                // The request then gets status -1 and no reply text, and no network call is made.
                return new Object[] { -1, null };
            }
            // getServiceUrl supplies the trailing slash, so the path is joined directly to the
            // base.
            url = base + getApiPath();
        }
        return DownloadManager2.getInstance(context).sendMessageTo(url, this, requestStr,
                usesAbortHandler() ? new RequestAbortHandler(this) : null);
    }

    /**
     * The service address handed out by GET_CONFIG, ending with a slash.
     */
    static String getServiceUrl(Context context) {
        String base = AppPrefs.getInstance(context).getKeyTrkUrl();
        // An empty stored address gives an empty string, which decodeResponse reads as no address.
        if (StringUtils.isEmpty(base)) {
            return "";
        }
        // A stored value ending in /api becomes /api/; one that already ends in a slash is kept as
        // it is.
        return base.endsWith("/") ? base : base + "/";
    }

    @Override
    protected int handleResponseWithExpiry(int statusCode, String rspStr, boolean expired) {
        // A missing reply text and text that is not a JSON object both give -3.
        if (rspStr == null) {
            return -3;
        }
        try {
            return handleResult(statusCode, new JSONObject(rspStr));
        } catch (JSONException e) {
            Logger.stackTrace(e);
            return -3;
        }
    }

    /**
     * Parses one service reply into the response args. Its "code" replaces statusCode when
     * present. A "data" of the other kind than getResponseType() is a parse error.
     */
    public int handleResult(int statusCode, JSONObject json) throws JSONException {
        // A reply without code keeps the passed status, so a bare reply after status 200 still
        // counts as 200.
        int code = json.optInt("code", statusCode);
        // msg is replaced on every reply and is null when absent, so an old message never outlives
        // the next reply.
        message = json.optString("msg", null);
        Object data = json.opt("data");
        // A missing or JSON-null data passes the check, so parseResponse must cope with having no
        // data.
        if (data != null && data != JSONObject.NULL) {
            boolean array = getResponseType() == ResponseType.JSONARRAY;
            // With JSONARRAY expected, an object in data throws, and the other way round. The
            // exception reaches handleResponseWithExpiry, which returns -3.
            if (array ? !(data instanceof JSONArray) : !(data instanceof JSONObject)) {
                throw new JSONException(getApiPath() + ": data is not a " + getResponseType());
            }
        }
        // parseResponse gets the whole reply, not just data, along with the stored response args.
        return parseResponse(code, json, responseArgs);
    }

    public String getMessage() {
        return message;
    }

    /**
     * True when the service refused the request with a reason the user can be shown.
     */
    public boolean isGiftError(int code) {
        // For example, code 500 with a msg is true. Code 200, code -1, or any code with an empty
        // msg is false.
        return code > 0 && code != 200 && !StringUtils.isEmpty(message);
    }

    static String sign(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(content.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // OR-ing with 0x100 forces three hex digits and substring(1) drops the first, so
                // each byte gives exactly two: 0x0a becomes 10a, then 0a.
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 must be present on every Java platform, so these branches only wrap
            // checked exceptions.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
