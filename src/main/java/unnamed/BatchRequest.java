/*
 * Builds one request body that lists each inner request's API path and body, and sends it as a
 * single ServiceRequest. The reply array is then matched back to the inner requests by index, and
 * each one's result code is recorded. execute adds a pass through the fallback requests when the
 * batch call as a whole fails. Replies are matched in the order given to setRequests.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends several service requests in one service call. Entry i of the reply's "data" array, a
 * service reply, is handed to request i. When the call fails, the fallback requests are sent one
 * by one.
 */
public abstract class BatchRequest extends ServiceRequest {

    /**
     * Empty by default, so a batch with no requests set sends an empty requests array and parses
     * nothing.
     */
    private ServiceRequest[] requests = new ServiceRequest[0];

    private ServiceRequest[] fallbackRequests;

    public BatchRequest(Context context) {
        super(context);
    }

    public BatchRequest setRequests(ServiceRequest... requests) {
        this.requests = requests;
        return this;
    }

    public BatchRequest setFallbackRequests(ServiceRequest... requests) {
        this.fallbackRequests = requests;
        return this;
    }

    @Override
    protected ResponseType getResponseType() {
        return ResponseType.JSONARRAY;
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) throws JSONException {
        JSONArray array = new JSONArray();
        for (ServiceRequest request : requests) {
            JSONObject entry = new JSONObject();
            entry.put("path", request.getApiPath());
            entry.put("body", request.buildRequest());
            array.put(entry);
        }
        json.put("requests", array);
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] objects) {
        if (json != null) {
            JSONArray replies = json.optJSONArray("data");
            for (int i = 0; i < requests.length; i++) {
                JSONObject reply = replies == null ? null : replies.optJSONObject(i);
                // An entry that is missing or not an object, or a reply with no data array, marks
                // that request -3 and moves on to the next one.
                if (reply == null) {
                    requests[i].resultCode = -3;
                    continue;
                }
                try {
                    // Each entry is handled as if its own call had returned 200. parseResponse
                    // itself returns the batch's statusCode.
                    requests[i].resultCode = requests[i].handleResult(200, reply);
                } catch (JSONException e) {
                    Logger.error(e);
                    requests[i].resultCode = -3;
                }
            }
        }
        return statusCode;
    }

    /**
     * Returns the batch code, or after a failed batch, 200 when every fallback request succeeded
     * and otherwise the first failing code.
     */
    @Override
    public int execute() {
        int code = super.execute();
        // Example: the batch fails and the fallbacks return 200, 500 and 404. code starts at 200,
        // becomes 500 and stays there, and all three fallbacks still run.
        if (isFailureCode(code) && fallbackRequests != null) {
            code = 200;
            for (ServiceRequest request : fallbackRequests) {
                int result = request.execute();
                if (code == 200 && isFailureCode(result)) {
                    code = result;
                }
            }
        }
        return code;
    }
}
