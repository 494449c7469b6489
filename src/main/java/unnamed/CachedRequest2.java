/*
 * Base for JSON request and response exchanges that can answer from a cache before going to the
 * network. execute runs loadWithCache. When a subclass enables caching and the cache entry's
 * isCancelled check passes, the stored text is parsed through handleResponse. Otherwise
 * fetchRemote builds the request with buildRequest and the subclass's buildRequestBody, sends it
 * through sendRequest, parses the reply and may store it. Negative statuses mark local failures,
 * and the last result is kept in lastStatus.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CachedRequest2 {

	/**
	 * Subtracted from the wall clock in elapsedTime, so the timestamp stored with cached replies
	 * is measured from it.
	 */
	private static volatile long baseTime = 0;
	protected int lastStatus = 0;

	protected Context context;
	private String path;
	protected Object[] params;
	protected Object[] extras;
	private String pushInfo = null;

	/**
	 * Checked before and after sendRequest; when set, fetchRemote reports -5 rather than parsing a
	 * reply.
	 */
	private volatile boolean cancelled = false;
	
	public CachedRequest2(Context context, String pushInfo) {
		this.context = context;
		this.pushInfo = pushInfo;
	}
	
	public CachedRequest2(Context context) {
		this(context, null);
	}

	public CachedRequest2 setParams(Object... params) {
		this.params = params;
		return this;
	}

	public int execute() {
		return loadWithCache(true);
	}
	
	protected int fetch(boolean shouldCache) { return fetchRemote(shouldCache, false); }
	
	/**
	 * With allowExpired false, or with caching off (the isCacheEnabled default), the cache is
	 * skipped and the network fetch runs directly; its status is stored in lastStatus and
	 * returned.
	 */
	public int loadWithCache(boolean allowExpired) {
		if (allowExpired && isCacheEnabled()) {
			DownloadCallback2 cacheEntry = getCacheState(params);
			
			if (cacheEntry.isCancelled()) {
				String result = cacheEntry.getKey();
	
				// Cached text is parsed as though the server had answered 200, so it passes
				// through the same key check and onParse as a live reply.
				int status = handleResponseParsed(200, result);
				if (isSuccess(status, result, extras)) {
					// When the entry also reports isFinished, listeners get notifyStarted, a
					// LoadTask2 with a ResponseHandler for the entry is queued to run 250 ms
					// later, and the parsed status is returned at once.
					if (cacheEntry.isFinished()) {
						notifyStarted();
						SerialTaskExecutor.executeDelayed(new LoadTask2(this), new ResponseHandler(this, cacheEntry), 250L);
						return this.lastStatus = status;
					} else {
						if (shouldLogResult())
							SerialTaskExecutor.execute(new IdleTask(this));
					}
					
					Logger.error("=====");
					return this.lastStatus = status;
				} else {
					cacheEntry.isPaused();
				}
			}
		}
	
		// Reached on a cache miss, on a cached parse that isSuccess rejects, or when the cache
		// path is off; shouldCache decides whether the fresh reply is stored.
		return this.lastStatus = fetch(shouldCache());
	}
	
	/**
	 * Both are set by handleResponse from each parsed reply and read by saveToCache, so a save
	 * must follow the parse of the same reply.
	 */
	private long expiredInterval; // millisecond
	private long elapsed;
	
	/**
	 * Returns -2 when no request could be built, -1 when the sender's array holds a non-Integer
	 * status or a non-String body, and -5 when cancelled or when the sender reports -5. It returns
	 * the raw code for 403 and 417, and otherwise the code parsed by handleResponse; cacheExpired
	 * is passed on so the parsed JSON gets a CACHE_EXPIRED_RES mark.
	 */
	protected int fetchRemote(boolean shouldCache, boolean cacheExpired) {
		int statusCode = -2;
		JSONObject jsonRequest = buildRequest();
		String responseString = null;

		if (jsonRequest != null) {
			if (!cancelled) {
				// Element 0 of the returned array is read as the status Integer and element 1 as
				// the response String.
				Object[] instances = sendRequest(jsonRequest.toString());
				try {
					statusCode = ((Integer) instances[0]).intValue();
				}
				catch (ClassCastException e) {
					Logger.error("Invalid statusCode " + instances[0]);
					return -1;
				}
				catch (NumberFormatException e) {
					Logger.error("Invalid statusCode " + instances[0]);
					return -1;
				}
				if (!cancelled && -5 != statusCode) {
					try {
						responseString = (String) instances[1];
					}
					catch (ClassCastException e) {
						Logger.error("Invalid response " + instances[1]);
						return -1;
					}

					// These two codes skip parsing and caching and go straight back to the caller.
					if (403 == statusCode || 417 == statusCode)
						return statusCode;

					// The parsed code, not the transport one, decides whether saveToCache stores
					// the text.
					statusCode = handleResponse(statusCode, responseString, cacheExpired);
					if (shouldCache)
						saveToCache(statusCode, responseString);
				} else {
					statusCode = -5;
				}
			} else {
				statusCode = -5;
			}
		}
		return statusCode;
	}
	
	/**
	 * Stores only when caching is enabled and isSuccess accepts the code (200 by default); the
	 * entry receives the parse-time timestamp, the lifetime in milliseconds and the raw text.
	 */
	protected void saveToCache(int statusCode, String responseString) {
		if (isCacheEnabled() && isSuccess(statusCode, responseString, extras)) {
			getCacheState(params).checkValidity(elapsed, expiredInterval, responseString);
		}
	}

	/**
	 * Returns null when any of the caught exceptions escapes, including one from the subclass's
	 * buildRequestBody, and fetchRemote then returns -2. A null params array only logs a warning
	 * and is passed on unchanged.
	 */
	protected JSONObject buildRequest() {
		if (params == null)
			Logger.warn(getKey() + " input is null! Is it normal?");

		JSONObject retJsonRequest = null;
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("KEY", getKey());
			jsonRequest.put("VR", getVersion());
			jsonRequest.put("PATH", getPath());

			if (this.pushInfo != null) {
				jsonRequest.put("PUSH_INFO", this.pushInfo);
				Logger.info("[push info] " + this.pushInfo + ", key " + getKey());
			}

			retJsonRequest = buildRequestBody(jsonRequest, params);
		}
		catch (JSONException je) {
			Logger.exception(je);
		}
		catch (ClassCastException ce) {
			Logger.exception(ce);
		}
		catch (NumberFormatException ne) {
			Logger.exception(ne);
		}
		catch (ArrayIndexOutOfBoundsException ie) {
			Logger.exception(ie);
		}
		catch (NullPointerException ie) {
			Logger.exception(ie);
		}

		return retJsonRequest;
	}

	protected int handleResponseParsed(int statusCode, String responseString) {
		return handleResponse(statusCode, responseString, false);
	}
	
	protected int handleResponse(int statusCode, String responseString, boolean requestExpired) {
		// Stays -3 when the response is null, when it fails to parse as JSON, and when onParse
		// throws anything other than ClassCastException.
		int result = -3;
		if (responseString != null) {
			JSONObject jsonResponse = null;
			try {
				jsonResponse = new JSONObject(responseString);
				// 校验请求的key是否匹配。没匹配上则直接丢弃。
				String compareKey = jsonResponse.optString("KEY");
				// A reply whose KEY differs from getKey is dropped with -4, and a missing KEY
				// reads as an empty string.
				if (!getKey().equals(compareKey)) {
					Logger.error("Request "+getKey() + ", but response " + compareKey);
					return -4;
				}
				
				// The CODE field in the body replaces the status passed in, so a 200 transport
				// reply can still carry 404.
				statusCode = jsonResponse.getInt("CODE");
				// The server gives the lifetime in seconds, so 60 becomes 60000 ms; a missing
				// field yields 0.
				expiredInterval = jsonResponse.optLong("EXPIRED_INTERVAL") * 1000;
				elapsed = CachedRequest2.elapsedTime();
				if (requestExpired) {
					Logger.debug("Put request for expired flag.");
					jsonResponse.put("CACHE_EXPIRED_RES", true);
				}
				
				// 404 and 410 return before onParse, so subclass parsers never see them.
				if (404 == statusCode || 410 == statusCode)
					return statusCode;
			}
			catch (JSONException e) {
				Logger.exception(e);
				return result;
			}
			catch (NumberFormatException e) {
				Logger.exception(e);
				return result;
			}
			catch (NullPointerException e) {
				Logger.exception(e);
				return result;
			}
			catch (ArithmeticException e) {
				Logger.exception(e);
				return result;
			}
			
			// For 204, 304 or an empty body, onParse receives null instead of the JSON object;
			// otherwise a null extras only logs a warning.
			if (204 != statusCode
				&& 304 != statusCode
				&& !StringUtils.isEmpty(responseString)) {
				if (extras == null)	{
					Logger.warn(getKey() + " output is null! Is it normal?");
				}
			} else {
				jsonResponse = null;
			}

			try {
				// A ClassCastException from the subclass parser becomes -2, while the other caught
				// exceptions leave the result at -3.
				result = this.onParse(statusCode, jsonResponse, extras);
			}
			catch (ClassCastException e) {
				Logger.exception(e);
				return -2;
			}
			catch (NumberFormatException e) {
				Logger.exception(e);
			}
			catch (ArrayIndexOutOfBoundsException e) {
				Logger.exception(e);
			}
			catch (NullPointerException e) {
				Logger.exception(e);
			}
		}

		return result;
	}

	abstract protected JSONObject buildRequestBody(JSONObject rootRequest, Object[] reqParam) throws JSONException;

	abstract protected int onParse(int statusCode, JSONObject response, Object[] params);

	abstract public String getKey();

	protected int getVersion() {
		return 1;
	}

	/**
	 * PATH is sent as an empty string while no path is set.
	 */
	protected String getPath() {
		return path == null ? "" : path;
	}

	/**
	 * The serialized request goes to the shared RequestSender with an empty first argument, and
	 * the returned array must follow the layout that fetchRemote reads.
	 */
	protected Object[] sendRequest(String parameter) {
		return RequestSender.getInstance(context).sendRequest("", this, parameter, null);
	}
	
	/**
	 * These defaults leave caching off, accept only 200 as success, skip the IdleTask and allow
	 * replies to be stored; subclasses override them to steer loadWithCache and fetchRemote.
	 */
	protected boolean isCacheEnabled() { return false; }
	protected boolean isSuccess(int statusCode, String responseString, Object... extras) { return statusCode == 200; }
	protected boolean shouldLogResult() { return false; }
	public boolean shouldCache() { return true; }
	
	public static long elapsedTime() { return System.currentTimeMillis() - baseTime; }
	
	// task related APIs
	protected DownloadCallback2 getCacheState(Object... params) { return null; }
	
	private EventListener callback;
	
	/**
	 * Both notifications do nothing while no listener is set.
	 */
	protected void notifyStarted() {
		if (callback != null) {
			callback.onEvent();
		}
	}
	
	protected void notifyResult(int eventId, Object[] data) {
		if (callback != null) {
			callback.onEventData(eventId, data);
		}
	}
	
}
