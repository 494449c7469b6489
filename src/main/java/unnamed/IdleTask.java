package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that a request was answered from the cache: the request body goes under
 * REQUEST in a NOTIFY_USE_CACHE call on the loader's own channel. The reply is not read.
 */
class IdleTask implements Runnable {

    final CachedRequest2 loader;

    IdleTask(CachedRequest2 loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        JSONObject request = loader.buildRequest();
        if (request == null) {
            return;
        }
        try {
            JSONObject notify = new JSONObject();
            notify.put("KEY", "NOTIFY_USE_CACHE");
            notify.put("VR", 1);
            notify.put("PATH", loader.getPath());
            notify.put("REQUEST", request);
            loader.sendRequest(notify.toString());
        } catch (JSONException e) {
            Logger.exception(e);
        }
    }
}
