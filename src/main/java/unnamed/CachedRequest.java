/*
 * Base for JSON requests that can answer from a local cache before going to the network. execute
 * first tries the cache entry named by buildKey. A successful cached parse is returned at once,
 * sometimes followed by a delayed reload or a background notify request. Otherwise requestAndParse
 * builds the body, sends it through decodeResponse, re-authenticates once on 403 or 417, parses
 * the reply into responseArgs and stores successful replies. Subclasses supply getKey,
 * addRequestParams and parseResponse and turn on caching, refresh, offline saving and abort
 * handling by overriding flag methods. Failed offline sends are saved as files for
 * resendCachedRequests, and the server-time offset is shared by all requests.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CachedRequest {

    /**
     * 服务器最后返回的时刻t0，表示当时服务器的时间。此时客户端的本地时间为t1。
     * 该变量为 t1 - t0，当前的服务器时间为当前的本地时间减去该值。
     */
    private static volatile long lastServerTime;

    /**
     * Last result of execute or of a reload; ReloadTask writes it from a queued task and
     * CacheCallback reads it.
     */
    protected int resultCode = 0;

    /**
     * Compared with the stored sid by isSessionChanged; while this is null, any stored sid counts
     * as a change.
     */
    private volatile String requestedSessionId;

    /**
     * 请求结果监听
     */
    private EventSink listener;

    protected Context context;

    /**
     * Inputs handed to addRequestParams and createCacheEntry; subclasses index into it, so its
     * length must match what they read.
     */
    protected Object[] requestArgs;

    /**
     * Output holders filled by parseResponse and passed as they are to the listener by
     * notifyResult.
     */
    protected Object[] responseArgs;

    String pushInfo = null;

    /**
     * Estimated server time in ms at the last parse, written into the cache entry with the reply.
     */
    private long cacheAge;

    /**
     * Reply's EXPIRED_INTERVAL turned from seconds to ms, e.g. 300 becomes 300000.
     */
    private long expiredInterval;

    /**
     * Sent as PATH; when non-empty the outgoing JSON is also logged through NavigationPath.
     */
    private String path;

    private RequestGuard owner;

    protected abstract JSONObject addRequestParams(JSONObject requestObj, Object[] requestArgs) throws JSONException;

    public abstract String getKey();

    protected abstract int parseResponse(int statusCode, JSONObject responseObj, Object[] responseArgs) throws JSONException;

    public CachedRequest(Context context, String pushInfo) {
        this.context = context;
        this.pushInfo = pushInfo;
    }

    public CachedRequest(Context context) {
        this(context, null);
    }

    /**
     * 执行本次请求，默认会检查缓存数据
     */
    public int execute() {
        return executeWithCache(true);
    }

    /**
     * @param checkCache 是否依赖于缓存本地操作
     */
    public int executeWithCache(boolean checkCache) {
        // The cache is read only when the caller allows it and the subclass turns caching on.
        if (checkCache && useCache()) {
            CacheStore store = createCacheEntry(requestArgs);
            if (store.isOpen()) {
                String cacheStr = store.getData();
                // Cached text is parsed as a 200 reply; handleResponse replaces that code with the
                // stored CODE field and fills responseArgs.
                int result = handleResponse(200, cacheStr);

                // 判断解析后的result是否成功
                if (isSuccess(result, cacheStr, responseArgs)) {
                    // 解析正常，获得正常数据，执行刷新。否则清空缓存。
                    if (store.isEmpty()) {
                        // When the store reports isEmpty, the listener is told a load started, and
                        // after 250 ms ReloadTask fetches again with the refresh flag while
                        // CacheCallback reports the outcome.
                        notifyStart();
                        SerialTaskExecutor.executeDelayed(
                                new ReloadTask(this),
                                new CacheCallback(this, store),
                                250L);
                        // The cached result is returned now; the reload later overwrites
                        // resultCode.
                        resultCode = result;
                        return resultCode;
                    }
                    // Refreshing subclasses also queue a background notify request while the
                    // cached result is returned.
                    if (supportsRefresh()) {
                        SerialTaskExecutor.execute(new BackgroundRequestTask(this));
                    }
                    Logger.error("=====");

                    resultCode = result;
                    return resultCode;
                } else {
                    // A cached reply that does not parse as success is closed and the network is
                    // used instead.
                    store.close();
                }
            }
        }

        resultCode = requestRemote(allowRetry());
        return resultCode;
    }

    protected int requestRemote(boolean retry) {
        return requestAndParse(retry, false);
    }

    /**
     * Returns -2 when buildRequest gives null, -5 when aborted before or during the send, -1 when
     * the reply array holds a non-Integer code or non-String body, and otherwise the parsed code;
     * doRefresh is passed on as the expired flag.
     */
    protected int requestAndParse(boolean retry, boolean doRefresh) {
        AppSettings appSettings = AppSettings.getInstance(context);
        appSettings.refreshLoadPicState();
        int result;
        JSONObject requestObj = buildRequest();
        if (requestObj == null) {
            result = -2;
        } else if (aborted) {
            result = -5;
        } else {
            if (!StringUtils.isEmpty(path)) {
                NavigationPath.logSentPath(path, requestObj.toString());
            }

            // The reply array holds the status code first and the body text second.
            Object[] rspObj = decodeResponse(requestObj.toString());

            try {
                result = (Integer) rspObj[0];
            } catch (ClassCastException | NumberFormatException e) {
                Logger.error("Invalid statusCode " + rspObj[0]);
                return -1;
            }
            // The transport may itself report -5, which is kept as the result.
            if (!aborted && -5 != result) {
                String rspStr;
                try {
                    rspStr = (String) rspObj[1];
                } catch (ClassCastException e) {
                    Logger.error("Invalid response " + rspObj[1]);
                    return -1;
                }
                // The normal path runs unless the code is 403 or 417 and a retry is still allowed;
                // that case re-authenticates in the else branch.
                if ((result != 403 && result != 417) || !retry) {
                    if (useOfflineMode() && result != 200) {
                        // Saved under RCFP_ plus key, underscore and suffix, the name
                        // resendCachedRequests scans for, with zero age and interval.
                        CacheStore cacheStore = new FileCache(context, getResendFilePrefix() + getOfflineSuffix());
                        try {
                            // The saved body is flagged with OFFLINE_MODE and the local send time
                            // in ms.
                            requestObj.put("OFFLINE_MODE", 1);
                            requestObj.put("OFFLINE_TMS", System.currentTimeMillis());
                        } catch (JSONException e) {
                            Logger.stackTrace(e);
                        }
                        cacheStore.write(0L, 0L, requestObj.toString());
                        Logger.info("send protocol failed, cache to local. key = " + requestObj.optString("KEY", ""));
                        // 需要登录或者重新获取sessionid，缓存请求时不做下面的操作。
                        if (result == 403 || result == 417) {
                            return result;
                        }
                    } else if (result == 403 || result == 417) {
                        // 需要登录或者重新获取sessionid，缓存请求时不做下面的操作。
                        return result;
                    }
                    // Parsing comes before caching because it sets cacheAge and expiredInterval,
                    // which cacheResponse writes with the body.
                    result = handleResponseWithExpiry(result, rspStr, doRefresh);
                    cacheResponse(result, rspStr);
                } else {
                    // One more send follows with retry off, so a second 403 or 417 takes the
                    // normal path; it goes through requestRemote and so parses without the refresh
                    // flag.
                    reauthenticate(context, this);
                    result = requestRemote(false);
                }
            } else {
                result = -5;
            }
        }

        return result;
    }

    /**
     * 缓存成功响应的数据到本地
     */
    protected void cacheResponse(int statusCode, String rspStr) {
        // Only successful replies of caching subclasses are stored, under the same key
        // executeWithCache reads.
        if (useCache() && isSuccess(statusCode, rspStr, responseArgs)) {
            CacheStore store = createCacheEntry(requestArgs);

            if (rspStr != null) {
                // Renaming AC keeps a later cache replay from overwriting the AC value that
                // handleResponseWithExpiry saves in preferences.
                rspStr = rspStr.replace("\"AC\"", "\"CACHED_AC\"");
            }
            store.write(cacheAge, expiredInterval, rspStr);
        }
    }

    /**
     * Set by abort and checked before and after the send; RequestAbortHandler reads it from the
     * transport side.
     */
    volatile boolean aborted = false;

    /**
     * HTTP request in flight, registered through RequestAbortHandler.canAbort; null when none.
     */
    HttpRequestBase httpRequest;

    private RequestGuard abortHandler = new RequestAbortHandler(this);

    public String getPushInfo() {
        return pushInfo;
    }

    public boolean isAvailable() {
        return true;
    }

    public Object[] getResponseArgs() {
        return responseArgs;
    }

    public int getResultCode() {
        return resultCode;
    }

    public CachedRequest setRequestArgs(Object... requestArgs) {
        this.requestArgs = requestArgs;
        return this;
    }

    public CachedRequest setResponseArgs(Object... responseArgs) {
        this.responseArgs = responseArgs;
        return this;
    }

    public CachedRequest setParams(Object... params) {
        return setRequestArgs(params);
    }

    public CachedRequest setInput(Object... input) {
        return setRequestArgs(input);
    }

    public CachedRequest setOutput(Object... output) {
        return setResponseArgs(output);
    }

    public int request() {
        return execute();
    }

    public int request(boolean checkCache) {
        return executeWithCache(checkCache);
    }

    protected void notifyStart() {
        if (listener != null) {
            listener.getCacheFilePrefix();
        }
    }

    protected void notifyResult(int resultCode, Object[] responseArgs) {
        if (listener != null) {
            listener.onEvent(resultCode, responseArgs);
        }
    }

    public void setListener(EventSink listener) {
        this.listener = listener;
    }

    /**
     * Returns the login result, or 200 when no login was made.
     */
    public static int reauthenticate(Context context, CachedRequest request) {
        int result = 200;
        // check session
        if (request == null || !request.isSessionChanged()) {
            String landToken = AppPrefs.getInstance(context).getLandToken();
            String ucSid = AppPrefs.getInstance(context).getUcSid();
            LoginRequest loginRequest = new LoginRequest(context, request);
            result = loginRequest.setRequestArgs(landToken, ucSid).execute();
            // A positive non-200 result with no stored land token clears local account data and
            // logs in again with null token and sid.
            if (result > 0 && result != 200 && !AppPrefs.getInstance(context).hasLandToken()) {
                clearSessionData(context);
                loginRequest = new LoginRequest(context, request);
                result = loginRequest.setRequestArgs(null, null).execute();
            }
        } else {
            Logger.error("session changed unrequire relogin! " + request.getKey());
        }

        return result;
    }

    /**
     * Resets everything tied to the signed-in account: current task, login info, wallet, recent
     * games, counters, local tables and favorites; push is restarted if needed.
     */
    private static void clearSessionData(Context context) {
        TaskManager.getInstance(context).setCurrentTask(null);
        AppPrefs prefs = AppPrefs.getInstance(context);
        prefs.clearLoginInfo();
        TaskPointManager.getInstance().resetWallet();
        prefs.setInviteInstallInfoTimestamp(0L);

        RecentGameManager recentManager = RecentGameManager.getInstance(context);
        recentManager.removeStaleGames(false);
        recentManager.setUpdating(false);
        recentManager.removeRecentGames();

        new FileCache(context, "GET_DATA_CNT").close();

        AppPrefs.getInstance(context).setRecentGameCount(0);
        AppPrefs.getInstance(context).setGiftCount(0);

        PushManager.getInstance(context).startIfNeeded();

        FavoritesDao.getInstance(context).deleteAll();
        GiftDao.getInstance(context).deleteAll();
        AppInfoDao.getInstance(context).deleteAll();
        AppPrefs.getInstance(context).setWellChosenLastTime(0);
        TaskManager.getInstance(context).setCurrentTask(null);

        AppManager.getInstance(context).clearFavorites();
        AppSettings.getInstance(context).setFavorite(false);
        AppSettings.getInstance(context).setPushCloud(false);
    }

    /**
     * 200, 304, 204, 203, 401, 406 and -5 count as non-failure; any other code, e.g. 404 or -3, is
     * a failure.
     */
    public static boolean isFailureCode(int statusCode) {
        return (statusCode != 200 &&
                statusCode != 304 &&
                statusCode != 204 &&
                statusCode != 203 &&
                statusCode != 401 &&
                statusCode != 406 &&
                statusCode != -5);
    }

    /**
     * Restores the offset saved by handleResponseWithExpiry so server time can be estimated before
     * the first reply of this run.
     */
    public static void initServerTime(Context context) {
        lastServerTime = AppPrefs.getInstance(context).getDeltaServerTms();
    }

    /**
     * Gives estimated server time in ms: with local time 1,000,000 and TMS 990 s the offset is
     * 10,000, so at local 1,005,000 this returns 995,000.
     */
    public static long getElapsedSinceSync() {
        return System.currentTimeMillis() - lastServerTime;
    }

    public boolean allowRetry() {
        return true;
    }

    /**
     * @return protocol version
     */
    protected int getVersion() {
        return 1;
    }

    protected String getPath() {
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    protected boolean useCache() {
        return false;
    }

    protected boolean supportsRefresh() {
        return false;
    }

    protected CacheStore createCacheEntry(Object... args) {
        return new FileCache(context, buildKey(args));
    }

    /**
     * The default ignores args, e.g. key X at version 1 gives X_v1.
     */
    protected String buildKey(Object... args) {
        return getKey() + "_v" + getVersion();
    }

    protected boolean isSuccess(int statusCode, String rspStr, Object... rspArgs) {
        return statusCode == 200;
    }

    /**
     * getCacheAge
     *
     * @return long
     */
    public long getCacheAge() {
        return cacheAge;
    }

    /**
     * getExpiredInterval
     *
     * @return long
     */
    public long getExpiredInterval() {
        return expiredInterval;
    }

    @Deprecated
    protected int getLegacyFlag() {
        return 0;
    }

    /**
     * The base JSON carries KEY, VR, PATH and optional PUSH_INFO, and the subclass adds the rest.
     * Any caught exception is logged and yields null, which requestAndParse turns into -2. A null
     * requestArgs only logs a warning.
     */
    protected JSONObject buildRequest() {
        JSONObject requestObj = null;
        if (requestArgs == null) {
            Logger.warn(getKey() + " input is null! Is it normal?");
        }
        JSONObject result = new JSONObject();
        try {
            result.put("KEY", getKey());
            result.put("VR", getVersion());
            result.put("PATH", getPath());
            if (pushInfo != null) {
                result.put("PUSH_INFO", pushInfo);
                Logger.debug("[push info] " + pushInfo + ", key " + getKey());
            }
            requestObj = addRequestParams(result, requestArgs);
        } catch (JSONException e) {
            Logger.stackTrace(e);
        } catch (ClassCastException e) {
            Logger.stackTrace(e);
        } catch (NumberFormatException e) {
            Logger.stackTrace(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.stackTrace(e);
        } catch (NullPointerException npe) {
            Logger.stackTrace(npe);
        }
        return requestObj;
    }

    protected int handleResponse(int statusCode, String rspStr) {
        return handleResponseWithExpiry(statusCode, rspStr, false);
    }

    /**
     * Returns -3 for a null or unparsable body or a missing CODE, -4 when the reply's KEY differs
     * from getKey, CODE itself for 404 or 410, -2 when parseResponse throws ClassCastException,
     * and otherwise parseResponse's result; statusCode is replaced by CODE once the body parses.
     */
    protected int handleResponseWithExpiry(int statusCode, String rspStr, boolean expired) {
        int result = -3;
        if (rspStr != null) {
            JSONObject responseObj;
            try {
                responseObj = new JSONObject(rspStr);
                String key = responseObj.optString("KEY");
                if (!getKey().equals(key)) {
                    Logger.error("Request " + getKey() + ", but response " + key);
                    return -4;
                }

                // TMS is server time in seconds; the offset, local ms minus server ms, is kept in
                // memory and saved.
                long time = responseObj.optLong("TMS", 0);
                if (time > 0) {
                    lastServerTime = System.currentTimeMillis() - time * 1000;
                    AppPrefs.getInstance(context).setDeltaServerTms(lastServerTime);
                }
                statusCode = responseObj.getInt("CODE");
                expiredInterval = responseObj.optLong("EXPIRED_INTERVAL") * 1000;
                cacheAge = getElapsedSinceSync();
                // Marks refresh replies so isCacheExpired can tell them apart.
                if (expired) {
                    Logger.info("Put request for expired flag.");
                    responseObj.put("CACHE_EXPIRED_RES", true);
                }
                String ac = responseObj.optString("AC", null);
                if (ac != null) {
                    AppPrefs.getInstance(context).setKacsKey(ac);
                }
                // 404 and 410 return before parseResponse, so responseArgs stay untouched.
                if (404 == statusCode || 410 == statusCode) {
                    return statusCode;
                }
            } catch (JSONException e) {
                Logger.stackTrace(e);
                return result;
            } catch (NumberFormatException e) {
                Logger.stackTrace(e);
                return result;
            } catch (NullPointerException npe) {
                Logger.stackTrace(npe);
                return result;
            } catch (ArithmeticException ae) {
                Logger.stackTrace(ae);
                return result;
            }
            // 204 and 304 give parseResponse a null object.
            if (statusCode != 204 && statusCode != 304 && !StringUtils.isEmpty(rspStr)) {
                if (responseArgs == null) {
                    Logger.warn(getKey() + " output is null! Is it normal?");
                }
            } else {
                responseObj = null;
            }
            try {
                // Exceptions other than ClassCastException leave the result at -3.
                result = parseResponse(statusCode, responseObj, responseArgs);
            } catch (JSONException e) {
                Logger.stackTrace(e);
            } catch (ClassCastException cce) {
                Logger.stackTrace(cce);
                result = -2;
            } catch (NumberFormatException e) {
                Logger.stackTrace(e);
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.stackTrace(e);
            } catch (NullPointerException npe) {
                Logger.stackTrace(npe);
            }
        }
        return result;
    }

    protected boolean isCacheExpired(JSONObject rspObj) {
        if (rspObj != null) {
            return rspObj.optBoolean("CACHE_EXPIRED_RES");
        }
        return false;
    }

    public boolean isSessionChanged() {
        String sessionId = AppPrefs.getInstance(context).getSid();
        Logger.info("isFetchedNewSession curSessionId " + sessionId + ", requestedSessionId " + requestedSessionId);
        if (sessionId != null && !sessionId.equals(requestedSessionId)) {
            return true;
        }
        return false;
    }

    public void setRequestedSessionId(String requestedSessionId) {
        this.requestedSessionId = requestedSessionId;
    }

    /**
     * The owner's guard is handed to the transport when this request has no abort handler of its
     * own, so that the request is not sent once its owner is gone.
     */
    public void setOwner(RequestGuard owner) {
        this.owner = owner;
    }

    /**
     * Uses this request's own abort handler when usesAbortHandler is true, else the owner's guard.
     */
    protected Object[] decodeResponse(String requestStr) {
        return DownloadManager2.getInstance(context).sendMessageTo(MarketApplication.getInstance().getExtra(getKey()),
                this, requestStr, usesAbortHandler() ? abortHandler : owner);
    }

    protected boolean usesAbortHandler() {
        return false;
    }

    /**
     * 是否支持离线模式
     */
    protected boolean useOfflineMode() {
        return false;
    }

    /**
     * 离线文件后缀
     */
    protected String getOfflineSuffix() {
        return "";
    }

    private String getResendFilePrefix() {
        return "RCFP_" + getKey() + "_";
    }

    /**
     * The flag is set first so a request registered later is aborted at registration; one already
     * in flight is aborted now.
     */
    public void abort() {
        aborted = true;
        if (httpRequest != null) {
            abortHandler.canAbort(httpRequest);
        }
    }

    /**
     * Replays saved offline requests whose file names start with RCFP_ plus reasonKey, one at a
     * time under a class-wide lock. Only files answered with 200 are deleted; the rest stay for
     * the next call.
     */
    public static synchronized void resendCachedRequests(final Context context,
                                                         final String reasonKey) {
        String directory = AppStorage.getCacheDirectory(context);
        File cacheDir = new File(directory);
        if (cacheDir.exists()) {
            String prefix = "RCFP_" + reasonKey;
            File[] children = cacheDir.listFiles(new PrefixFilenameFilter(prefix));
            if (null != children && children.length > 0) {
                // One ResendRequest carries reasonKey for every file; each saved body is sent as
                // stored.
                ResendRequest request = new ResendRequest(context, reasonKey);
                for (File f : children) {
                    JSONObject req = readCacheFile(f);
                    if (null != req) {
                        int statusCode = sendWithRetry(context, request, req.toString(), 2);
                        Logger.info("resend request code " + statusCode);
                        if (200 == statusCode) {
                            f.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null on any error; a missing file is left in place, while an unreadable or
     * unparsable one is deleted.
     */
    private static JSONObject readCacheFile(File f) {
        StringBuilder content = new StringBuilder();
        FileReader fr = null;
        BufferedReader br = null;
        JSONObject result = null;
        try {
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            // skip the two header lines
            br.readLine();
            br.readLine();
            char[] buffer = new char[1024];
            for (int read = 0; -1 != (read = br.read(buffer));) {
                content.append(buffer, 0, read);
            }

            result = new JSONObject(content.toString());
        } catch (FileNotFoundException fnfe) {
            Logger.stackTrace(fnfe);
        } catch (NumberFormatException nfe) {
            Logger.stackTrace(nfe);
            f.delete();
        } catch (Throwable t) {
            Logger.stackTrace(t);
            f.delete();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException ioe) {
                Logger.stackTrace(ioe);
            }
        }
        return result;
    }

    /**
     * On 403 or 417 it re-authenticates and sends again, at most num more times; with num 2 that
     * is up to three sends. Returns the last code, or -1 when the code is not an Integer.
     */
    private static int sendWithRetry(Context context, CachedRequest request, String reqStr, int num) {
        Object[] rspObj = DownloadManager2.getInstance(context).sendMessage(request, reqStr, null);
        int statusCode;
        try {
            statusCode = (Integer) rspObj[0];
            if (num <= 0 || statusCode != 403 && statusCode != 417) {
                return statusCode;
            }
        } catch (ClassCastException | NumberFormatException e) {
            Logger.error("Invalid statusCode " + rspObj[0]);
            return -1;
        }
        reauthenticate(context, request);
        statusCode = sendWithRetry(context, request, reqStr, num - 1);
        return statusCode;
    }

    /**
     * Parses supplied cached text the same way as a cache hit.
     */
    public int parseCachedResponse(String result) {
        return handleResponse(200, result);
    }

}
