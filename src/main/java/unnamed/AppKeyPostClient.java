/*
 * Posts a JSON string encrypted with DesCipher to a URL with an appkey header and returns the
 * response body as text. One shared instance keeps the first Context it was given, and each call
 * builds a new MarketHttpClient from it. An optional RequestInterceptor may change the request
 * just before it is sent. Every failure (encryption, client setup, sending, a non-200 status or
 * reading the body) is logged and becomes a null result, so callers cannot tell these cases apart.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AppKeyPostClient {
    /**
     * Created lazily under the class lock; contexts passed to later getInstance calls are ignored.
     */
    private static AppKeyPostClient instance;
    private Context appContext;

    private AppKeyPostClient(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized AppKeyPostClient getInstance(Context appContext) {
        if (instance == null) {
            instance = new AppKeyPostClient(appContext);
        }
        return instance;
    }

    /**
     * 向服务器发送Json字符串
     *
     * @param json  Json字符串
     * @param appKey 请求头appkey的值
     * @param key DES加密的key
     * @param url  请求的地址
     * @param interceptor    请求的过滤器
     */
    public String postWithAppKey(String json, String appKey, String key, 
            String url, RequestInterceptor interceptor) {
        try {
            HttpPost httpPost = new HttpPost(url);
            // 加入appkey请求头
            httpPost.addHeader("appkey", appKey);

            StringEntity postEntity = null;
            Logger.debug("request =================>> " + url);
            Logger.debug(json);
            Logger.debug("URL=" + url);
            Logger.debug("request <<================= " + url);

            // 加密
            try {
                // The plain JSON appears only in the debug log, and the body that is sent is the
                // cipher text.
                String des = DesCipher.encryptText(json, key);
                postEntity = new StringEntity(des, HTTP.UTF_8);
            } catch (UnsupportedCharsetException ee) {
                Logger.debug(ee);
                return null;
            }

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
                // The interceptor runs after the header and body are set, so it sees the finished
                // request.
                if (interceptor != null) {
                    interceptor.attachRequest(httpPost);
                }
                // A send failure is only logged, which leaves res null so the status check below
                // falls through to return null.
                res = client.executeRequest(httpPost);
            } catch (Exception e) {
                Logger.debug(e);
            }

            if (res != null && res.getStatusLine() != null) {
                int httpCode = res.getStatusLine().getStatusCode();
                Logger.error("httpCode = " + httpCode + ", url = " + url);
                Logger.error("httpCode = " + httpCode);

                // Only status 200 yields a body; any other code is logged and ends in null.
                if (httpCode == HttpStatus.SC_OK) {
                    try {
                        String jsonStr = EntityUtils.toString(res.getEntity());
                        Logger.debug("response =================>> " + url);
                        Logger.debug(jsonStr);
                        Logger.debug("response <<================= " + url);
                        return jsonStr;
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
        return null;
    }
}
