/*
 * Posts gzip-compressed text to an HTTP endpoint and returns the status code together with the
 * gunzipped UTF-8 reply. One shared instance keeps the context and the default host. sendRequest
 * picks the URL and an SSL or plain client, compresses the body with compress, executes the
 * request and reads the whole reply into a buffer. It then hands that buffer and its read array to
 * decompress for reuse. Each call builds its own client and shuts down that client's connection
 * manager in finally, so no connection outlives the call.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;

public class RequestSender {

    /**
     * Created lazily by getInstance, which holds the class lock so concurrent first calls still
     * create only one instance.
     */
    private static RequestSender instance = null;
    /**
     * Holds the context from the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private Context context;

    /**
     * Default host, also compared with the target URL to decide whether the API script path is
     * appended.
     */
    private String baseUrl = "http://battle.example";

    private RequestSender(final Context context){
        this.context = context;
        // The setting BATTLE_URL of the data preferences, when stored, replaces the default host.
        baseUrl = AppPrefs.getInstance(context).getPrefs().getString("BATTLE_URL", baseUrl);
    }

    public static synchronized RequestSender getInstance(final Context context) {
        if (instance == null) {
            instance = new RequestSender(context);

        }
        return instance;
    }

    // Returns {status code, response text}; -1 on failure, -2 without network, -5 when cancelled
    public Object[] sendRequest(String basUrl, CachedRequest2 cachedRequest2, String request, RetryPolicy retryPolicy){
        NetworkHelper httpClient = null;
        HttpPost httpPost;
        byte[] bytes;
        HttpEntity entity;
        String response = null;
        int httpCode = -2;
        String key;
        // The key only labels log lines; without a cached request they read Unknown.
        if (cachedRequest2 == null) {
            key = "Unknown";
        } else {
            key = cachedRequest2.getKey();
        }
        // Any URL that StringUtils.isEmpty accepts falls back to the default host.
        if (StringUtils.isEmpty(basUrl)) {
            basUrl = baseUrl;
        }

        Logger.debug("request =================>>");
        Logger.debug(request);
        Logger.debug("URL=" + basUrl);
        Logger.debug("request <<=================");
        InputStream inputStream = null;
        try {
            // Only the default host gets the fixed API script path appended; any other URL is
            // posted to exactly as given.
            if (baseUrl.equals(basUrl)) {
                httpPost = new HttpPost(basUrl + "/battle_api.php");
            } else {
                httpPost = new HttpPost(basUrl);
            }


            try {
                // The scheme decides the client: https URLs get the SSL client, and everything
                // else gets the plain one.
                if (basUrl.startsWith("https://")) {
                    httpClient = NetworkHelper.createSslClient(context);
                } else {
                    httpClient = NetworkHelper.createClient(context);
                }

            } catch (HttpInitException ignore) {
                // A client that cannot be built is reported as -2, the same code used for no
                // network.
                Logger.error("Can not get network info!");
                return new Object[]{-2, null};
            }

            Logger.debug("executePost proxyStr=" + httpClient.getProxy());
            Logger.debug("time=" + null);
            // A null or empty request compresses to null.
            bytes = compress(request);
            ByteArrayEntity arrayEntity = new ByteArrayEntity(bytes);
            httpPost.setEntity(arrayEntity);
            Logger.info("SendMessage with proxy " + httpClient.getProxy() + ", key = " + key);
            // The retry policy is given the request before it is executed; a null policy skips
            // this step.
            if (retryPolicy != null) {
                retryPolicy.shouldRetry(httpPost);
            }

            HttpResponse httpResponse = httpClient.executeRequest(httpPost);
            StatusLine statusLine = httpResponse.getStatusLine();
            // A missing status line gives -1, while a missing body or stream gives the status code
            // with null text.
            if (statusLine == null) {
                Logger.error("No statusCode!");
                return new Object[]{-1, null};
            }
            httpCode = statusLine.getStatusCode();
            Logger.info("SendMessage httpCode = " + httpCode + ", key = " + key);
            entity = httpResponse.getEntity();
            if (entity == null) {
                return new Object[]{httpCode, null};
            }
            long contentLength = entity.getContentLength();
            Logger.debug("ContentLength=" + contentLength);
            inputStream = entity.getContent();
            if (inputStream == null) {
                return new Object[]{httpCode, null};
            }
            // Reads the reply in 1024-byte chunks into a growing buffer until the end of the
            // stream.
            ByteArrayBuffer bab = new ByteArrayBuffer(1024);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bab.append(buffer, 0, count);
            }
            byte[] originBytes = bab.toByteArray();
            // Non-200 replies are logged as raw bytes; they are still decompressed and returned
            // with their code.
            if (httpCode != 200) {
                Logger.warn("Real response data:\n" + new String(originBytes) + "\n");
                Logger.debug("bab length " + bab.length());
            }

            // The raw bytes were already copied out by toByteArray, so decompress may clear and
            // reuse bab and buffer.
            byte[] unCompressed = decompress(originBytes, buffer, bab);
            // Example: a 200 reply whose body is the gzip of "ok" returns {200, "ok"}.
            response = new String(unCompressed, "UTF-8");
            Logger.debug("response =================>> " + key);
            Logger.debug(response);
            Logger.debug("response <<================= " + key);
            return new Object[]{httpCode, response};
        } catch (Exception e) {
            // Any exception, not only a cancellation, maps to -5 when the retry policy is enabled;
            // otherwise it maps to -1.
            if (retryPolicy != null && retryPolicy.isEnabled()) {
                Logger.info("Current http request canceled, key " + key, e);
                return new Object[]{-5, null};
            } else {
                Logger.debug(e);
                return new Object[]{-1, null};
            }
        } finally {
            // A failure to close the stream is only logged, so cleanup still reaches the client
            // shutdown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.debug(e);
                }
            }

            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Encodes the string as UTF-8 and gzips it; null or empty input returns null. An IOException
     * is rethrown unchecked through sneakyThrow, so callers do not declare it.
     */
    public static byte[] compress(String ori) {
        byte[] dest = null;
        if (ori != null && ori.length() > 0) {
            try {
                byte[] oriArray = ori.getBytes("UTF-8");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gz_OS = new GZIPOutputStream(out);
                gz_OS.write(oriArray);
                gz_OS.close();
                dest = out.toByteArray();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        return dest;
    }

    /**
     * Gunzips originBytes, using the caller's buffer and bab as scratch space; bab is cleared
     * first. Null or empty input is returned unchanged, so an empty reply becomes an empty string.
     * Input that is not valid gzip is logged and gives null.
     */
    private static byte[] decompress(byte[] originBytes, byte[] buffer, ByteArrayBuffer bab) {
        bab.clear();
        if (originBytes != null && originBytes.length > 0) {
            ByteArrayInputStream bais = new ByteArrayInputStream(originBytes);
            GZIPInputStream gzipIn;
            try {
                gzipIn = new GZIPInputStream(bais);
                int readBytes = 0;
                while ((readBytes = gzipIn.read(buffer)) != -1) {
                    bab.append(buffer, 0, readBytes);
                }
                gzipIn.close();
                return bab.toByteArray();
            } catch (Exception e) {
                Logger.debug(e);
                return null;
            }
        } else {
            return originBytes;
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
