/*
 * Bundles several ServiceRequest objects into one call. They are kept as the response args,
 * written out in order by addRequestParams and matched back by index in parseResponse. Each
 * sub-request gets its own resultCode. The returned code is the call's status unless a reply is
 * missing or fails to parse.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A keyed request that carries service requests through the main API. Each request's path and
 * body goes in PASSTHROUGH, and entry i of DATA_PASSTHROUGH, a service reply, is handed to request
 * i. The service requests are the response args.
 */
public abstract class PassThroughRequest extends CachedRequest {

    public PassThroughRequest(Context context) {
        super(context);
    }

    @Override
    public PassThroughRequest setRequestArgs(Object... requestArgs) {
        super.setRequestArgs(requestArgs);
        return this;
    }

    public PassThroughRequest setRequests(ServiceRequest... requests) {
        // Replaces any requests set before.
        setResponseArgs((Object[]) requests);
        return this;
    }

    public PassThroughRequest appendRequest(ServiceRequest request) {
        // Builds a new array one longer and swaps it in, so an array given earlier to setRequests
        // is not changed. With no requests yet, the new array holds only this one.
        Object[] requests = responseArgs == null ? new Object[0] : responseArgs;
        Object[] appended = new Object[requests.length + 1];
        System.arraycopy(requests, 0, appended, 0, requests.length);
        appended[requests.length] = request;
        responseArgs = appended;
        return this;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        JSONArray passThrough = new JSONArray();
        if (responseArgs != null) {
            // The order here sets the index at which each reply must come back.
            for (Object o : responseArgs) {
                ServiceRequest request = (ServiceRequest) o;
                JSONObject entry = new JSONObject();
                entry.put("PATH", request.getApiPath());
                // Each request builds its body at this point, so changes made to a request after
                // it was added still go out.
                entry.put("BODY", request.buildRequest());
                passThrough.put(entry);
            }
        }
        json.put("PASSTHROUGH", passThrough);
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] args) throws JSONException {
        // With no JSON or no args, the status code passes through unchanged and no request gets a
        // result code.
        if (json != null && args != null) {
            JSONArray replies = json.optJSONArray("DATA_PASSTHROUGH");
            // A missing reply marks its request and the whole call with -3.
            for (int i = 0; i < args.length; i++) {
                ServiceRequest request = (ServiceRequest) args[i];
                // optJSONObject gives null for an index past the end or an entry that is not an
                // object. So three requests with two replies leave the third at -3.
                JSONObject reply = replies == null ? null : replies.optJSONObject(i);
                if (reply == null) {
                    request.resultCode = statusCode = -3;
                    continue;
                }
                try {
                    // Each reply is handled as a 200 whatever the outer status, and its own code
                    // does not change the call's result.
                    request.resultCode = request.handleResult(200, reply);
                } catch (JSONException e) {
                    Logger.error(e);
                    // A reply that fails to parse is treated like a missing one, and the loop goes
                    // on to the remaining requests.
                    request.resultCode = statusCode = -3;
                }
            }
        }
        return statusCode;
    }
}
