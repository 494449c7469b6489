/*
 * Adds keyword-list handling on top of CachedRequest. Every instance uses the one cache key from
 * getKey, whatever its arguments, and adds no request parameters. A successful reply goes through
 * parseData into a new list; the reply is then written to the cache, the list pushed into
 * SearchKeywordCache and then broadcast, in that order.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the search keyword lists. On 200 the DATA array is parsed by the subclass, the reply is
 * cached under the key (where SearchKeywordCache reads it), the keyword cache is updated and the
 * listeners on broadcaster hear the key and the list.
 */
public abstract class CachedApiRequest extends CachedRequest {

    /**
     * Static, so listeners registered once hear the lists of every subclass, told apart by key.
     */
    public static final Broadcaster broadcaster = new Broadcaster();

    public CachedApiRequest(Context context) {
        super(context);
    }

    protected abstract void parseData(String data, List list) throws JSONException;

    @Override
    protected String buildKey(Object... args) {
        return getKey();
    }

    @Override
    protected JSONObject addRequestParams(JSONObject request, Object[] args) throws JSONException {
        return request;
    }

    @Override
    protected int parseResponse(int result, JSONObject response, Object[] args) throws JSONException {
        // Other results skip caching and notification but are still returned.
        if (result == 200 && response != null) {
            List list = new ArrayList();
            String data = response.optString("DATA");
            // When DATA is missing, optString gives an empty string, which is not parsed; the
            // reply is still cached and an empty list is sent.
            if (!StringUtils.isEmpty(data)) {
                parseData(data, list);
            }
            // The whole reply text is stored, not only DATA; getCacheAge fills write's timestamp
            // and getExpiredInterval its max age.
            createCacheEntry(args).write(getCacheAge(), getExpiredInterval(), response.toString());
            SearchKeywordCache.getInstance(context).updateKeywords(getKey(), list);
            broadcaster.notifyDataReady(getKey(), list);
        }
        return result;
    }

    /**
     * Listeners told when a keyword list has been loaded.
     */
    public static class Broadcaster {

        private final List listeners = new ArrayList();

        public synchronized void addListener(DataListener listener) {
            // Adding the same listener twice leaves one entry, so it is called only once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public synchronized void removeListener(DataListener listener) {
            listeners.remove(listener);
        }

        void notifyDataReady(String key, List data) {
            Object[] copy;
            synchronized (this) {
                // Listeners are copied under the lock and called outside it, so a listener can add
                // or remove itself during its callback without a ConcurrentModificationException.
                copy = listeners.toArray();
            }
            for (Object listener : copy) {
                ((DataListener) listener).onDataReady(key, data);
            }
        }
    }
}
