/*
 * Posts a plain UTF-8 JSON string to a URL and reports the outcome as a two-element array holding
 * the HTTP status and the response text. Like AppKeyPostClient, it is a lazily created singleton
 * that keeps the first Context, builds a new MarketHttpClient on each call and lets an optional
 * RequestInterceptor adjust the request before sending.
 */
package unnamed;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPostClient {
    private static HttpPostClient instance;
    private Context appContext;

    private HttpPostClient(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized HttpPostClient getInstance(Context appContext) {
        if (instance == null) {
            instance = new HttpPostClient(appContext);
        }
        return instance;
    }

    /**
     * 向服务器发送Json字符串
     *
     * @param json  Json字符串
     * @param url  请求的地址
     * @param interceptor 请求的过滤器
     */
    public Object[] postJson(String json, String url, RequestInterceptor interceptor) {
        // Stays null when the client cannot be built or no response arrives, so callers must
        // handle null as well as an array.
        Object[] result = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            StringEntity postEntity = new StringEntity(json, HTTP.UTF_8);
            Logger.debug("request =================>> " + url);
            Logger.debug(json);
            Logger.debug("URL=" + url);
            Logger.debug("request <<================= " + url);
            httpPost.setEntity(postEntity);

            MarketHttpClient client = null;
            try {
                client = MarketHttpClient.createDefaultClient(appContext);
            } catch (HttpInitException e) {
                Logger.debug(e);
                return null;
            }

            HttpResponse res = null;
            try {
                if (interceptor != null) {
                    interceptor.attachRequest(httpPost);
                }
                res = client.executeRequest(httpPost);
            } catch (Exception e) {
                Logger.debug(e);
            }

            if (res != null && res.getStatusLine() != null) {
                int httpCode = res.getStatusLine().getStatusCode();
                Logger.error("httpCode = " + httpCode + ", url = " + url);
                if (httpCode == HttpStatus.SC_OK) {
                    try {
                        String jsonStr = EntityUtils.toString(res.getEntity());
                        Logger.debug("response =================>> " + url);
                        Logger.debug(jsonStr);
                        Logger.debug("response <<================= " + url);
                        // A successful call returns {200, body}.
                        return new Object[] { HttpStatus.SC_OK, jsonStr};
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                }
                // Any status other than 200 gives {code, body text}, for example {404, "..."}.
                result = new Object[] { httpCode, EntityUtils.toString(res.getEntity()) }; 
            }
        } catch (Exception e) {
            Logger.debug(e);
            // Any exception that escapes the inner blocks, such as one raised while reading the
            // body above, gives {-1, null}.
            result = new Object[] { -1, null};
        }
        return result;
    }
}
