/*
 * Holds one process-wide client that keeps the server URL pool, fetches files with retries,
 * follows the phone-number redirect, runs the start-up connection test and starts analysis
 * reports. getInstance builds it once, and the constructor fills urlPool from the stored setting,
 * so the pool is ready before any request; loadServerUrls can be called again after the setting
 * changes. resolveUrl and postChannel each build their own HTTP client and always shut its
 * connection manager down. downloadWithRetry uses the caller's client and leaves the returned
 * stream open for the caller. The posting flag keeps at most one analysis report in flight.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Network side of the market client: the list of server URLs that ServerUrlPool hands out, plain
 * downloads, the phone-number redirect lookup, the start-up connection test with its failure
 * records, and network analysis reports.
 *
 * The server URLs are read from the stored setting SERVER_URLS of the data preferences, a list of
 * base URLs separated by commas or white space. Without it the pool hands out its default host.
 */
public class NetworkClient {

    /**
     * Preference key of the server URL list.
     */
    static final String KEY_SERVER_URLS = "SERVER_URLS";

    /**
     * Guards the URL list of urlPool.
     */
    static final Object listLock = new Object();

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static NetworkClient instance;

    final Context context;

    /**
     * The k parameter of the last redirect seen by resolveUrl.
     */
    volatile String lastUrl;

    final NetDiagnostics connectionState = new NetDiagnostics();

    /**
     * Set while a network analysis report is being posted.
     */
    final AtomicBoolean posting = new AtomicBoolean(false);

    final ServerUrlPool urlPool = new ServerUrlPool();

    private NetworkClient(Context context) {
        this.context = context;
        // Loading here means the pool holds the stored list, or its default, before getInstance
        // returns.
        loadServerUrls();
    }

    /**
     * The application context of the first caller is kept for the life of the process.
     */
    public static synchronized NetworkClient getInstance(Context context) {
        if (instance == null) {
            // The caller's own context is used only when getApplicationContext returns null.
            Context app = context.getApplicationContext();
            instance = new NetworkClient(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Fills the pool from the stored setting and starts it over.
     */
    void loadServerUrls() {
        String setting = AppPrefs.getInstance(context).getPrefs().getString(KEY_SERVER_URLS, null);
        // Stays null for a missing or empty setting, which leaves the pool on its default host.
        List urls = null;
        if (!StringUtils.isEmpty(setting)) {
            urls = new ArrayList();
            // Trimming drops outer white space, and the split treats any run of commas and white
            // space as one separator, so " a.com, b.com ,,c.com " gives a.com, b.com and c.com. A
            // leading comma still yields an empty first piece, which the length check drops.
            for (String url : setting.trim().split("[,\\s]+")) {
                if (url.length() > 0) {
                    urls.add(url);
                }
            }
        }
        // The list is swapped and the pool reset together under listLock, so a reader holding the
        // lock never sees the new list with state left over from the old one.
        synchronized (listLock) {
            urlPool.urls = urls;
            urlPool.reset();
        }
    }

    /**
     * GETs url with the given client, trying retries more times after a failed attempt. Returns
     * the body stream and its length as an Integer (null when unknown), or two nulls when every
     * attempt failed.
     */
    public Object[] downloadWithRetry(MarketHttpClient client, String url, int retries) {
        // Slot 0 is the body stream and slot 1 its length; both stay null on any failure, so
        // callers test slot 0.
        Object[] result = new Object[2];
        if (client == null || StringUtils.isEmpty(url)) {
            return result;
        }
        // attempt runs from 0 to retries inclusive, so retries 2 means up to three requests, and a
        // negative value means none and returns two nulls.
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                HttpResponse response = client.executeRequest(new HttpGet(url));
                if (response == null) {
                    // A null response counts as a failed attempt and moves on to the next one.
                    continue;
                }
                int status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                if (status == 200 && entity != null) {
                    long length = entity.getContentLength();
                    result[0] = entity.getContent();
                    // A length of -1, which the entity reports when it is unknown, becomes null.
                    // So does one above Integer.MAX_VALUE, rather than a wrong int; e.g.
                    // 5000000000 bytes gives null.
                    result[1] = length >= 0 && length <= Integer.MAX_VALUE ? Integer.valueOf((int) length) : null;
                    // The connection is left open here because the returned stream still reads
                    // from it; the caller must close the stream.
                    return result;
                }
                Logger.warn("download " + url + " got " + status);
                if (entity != null) {
                    // Consuming the body of a rejected reply releases the connection before the
                    // next attempt reuses the client.
                    entity.consumeContent();
                }
            } catch (IOException e) {
                // An I/O failure is only logged, and the loop tries again while attempts remain.
                Logger.error(e);
            } catch (IllegalArgumentException e) {
                // A malformed URL fails the same way on every attempt.
                Logger.error(e);
                break;
            }
        }
        return result;
    }

    /**
     * Like downloadWithRetry, returning only the stream.
     */
    public InputStream downloadStream(MarketHttpClient client, String url, int retries) {
        return (InputStream) downloadWithRetry(client, url, retries)[0];
    }

    /**
     * Requests the phone-number address handed out by the config (PNG_URL) and returns the k
     * parameter of the redirect it answers with, or null. With saveEnabled the value is posted in
     * POST_ROM_INFO and key is stored after a 200 reply.
     */
    public String resolveUrl(String key, boolean saveEnabled) {
        // Without the cached address no request is made and null is returned.
        String gateway = AppPrefs.getInstance(context).getCachedToken();
        if (StringUtils.isEmpty(gateway)) {
            return null;
        }
        // Cleared first so that a value from an earlier call is not returned when this request
        // sees no redirect.
        lastUrl = null;
        MarketHttpClient client;
        try {
            // A dedicated client with its own connection manager, shut down in the finally block
            // whatever the outcome.
            client = MarketHttpClient.createDefaultClient(context, null, true, 30);
        } catch (HttpInitException e) {
            Logger.error(e);
            return null;
        }
        // The handler receives this client, so whatever it sets in lastUrl during executeRequest
        // is what this method returns.
        client.setRedirectHandler(new LocationRedirectHandler(this, saveEnabled, AppPrefs.getInstance(context), key));
        try {
            HttpResponse response = client.executeRequest(new HttpGet(gateway));
            if (response != null && response.getEntity() != null) {
                // Only the body is drained; the result comes from the redirect, not from the
                // reply.
                response.getEntity().consumeContent();
            }
        } catch (IOException e) {
            Logger.error(e);
        } catch (IllegalArgumentException e) {
            Logger.error(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Still null if nothing set it during the request, including when the request failed.
        return lastUrl;
    }

    /**
     * Tests the connection to the address handed out by the config (CONN_TEST_URL). A failure is
     * recorded for the next CONN_FAILURE_REPORT and thrown.
     */
    public void postChannel() throws IOException {
        String testUrl = AppPrefs.getInstance(context).getConnTestUrl();
        if (StringUtils.isEmpty(testUrl)) {
            return;
        }
        long start = System.currentTimeMillis();
        // Stays -1 when execute throws before any reply, so a record with -1 marks a failure
        // without a status.
        int code = -1;
        MarketHttpClient client;
        try {
            client = MarketHttpClient.createDefaultClient(context);
        } catch (HttpInitException e) {
            // A client that cannot be built is thrown as an IOException but is not recorded,
            // because the recording catch below is never reached.
            throw new IOException(e.getMessage());
        }
        try {
            HttpResponse response = client.execute(new HttpGet(testUrl));
            code = response.getStatusLine().getStatusCode();
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            if (code != 200) {
                // Thrown inside the try so the catch below records a bad status the same way as a
                // transport failure.
                throw new IOException("connection test got " + code);
            }
        } catch (IOException e) {
            recordFailure(testUrl, code, System.currentTimeMillis() - start);
            // The same exception is rethrown after recording, so callers still see the failure.
            throw e;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private void recordFailure(String url, int code, long elapsed) {
        Uri uri = Uri.parse(url);
        AppPrefs prefs = AppPrefs.getInstance(context);
        String netType = NetworkMonitor.getInstance(context).getNetworkName();
        long now = System.currentTimeMillis();
        ConnFailureRecord record = new ConnFailureRecord();
        // The record id is the current time in milliseconds as text.
        record.setId(String.valueOf(now));
        record.setDeviceId(prefs.getDeviceId());
        record.setImsi(prefs.getImsi());
        record.setNetType(netType);
        record.setExtraNetInfo(uri.getHost() + ":" + uri.getPort() + "," + code + "," + elapsed);
        // Each failure is its own record with a count of 1.
        record.setTimes(1);
        ConnFailureDao.getInstance(context).insert(record);
    }

    /**
     * The recorded connection failures, oldest first.
     */
    public static List getRecords(Context context) {
        return ConnFailureDao.getInstance(context).queryAll();
    }

    public static void clearRecords(Context context) {
        ConnFailureDao.getInstance(context).deleteAll();
    }

    /**
     * Posts a network analysis report of the given type in the background, with a ping and a
     * header fetch when the configured analysis level asks for them. A report asked for while
     * another is being posted is dropped.
     */
    public void reportEvent(int type, Object[] params) {
        // Only the caller that flips posting from false to true posts a report; every other call
        // returns at once.
        if (posting.compareAndSet(false, true)) {
            // Read now, at request time, and passed into the runnable.
            int flags = AppPrefs.getInstance(context).getKnetLevel();
            SerialTaskExecutor.executeWithCallback(new ReportRunnable(this, flags, type, params),
                    new ClearLoadingCallback(this));
        }
    }
}
