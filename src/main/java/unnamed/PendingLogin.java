/*
 * Base for the account protocol calls. execute stamps a time, wraps a "head" (appkey, version,
 * time) and a "body" (msg, device and ext objects supplied by subclasses) into one JSON payload,
 * and posts it to a base URL plus the subclass action. The reply's "sc" and "st" become the
 * status, and its "msg" field is decrypted with the CPInfo url as the key, then handed to
 * parseResponse, whose return becomes the result. cancel sets the aborted flag and, through the
 * ProtocolRequestCanceller, aborts any HTTP request attached to this object.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.market.model.CPInfo;
import com.azyx.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PendingLogin {

    public Context context;
    public CPInfo cpInfo;

    protected String statusText = "";
    /**
     * Stays -1 until a reply is read, and becomes -100 when the reply is empty.
     */
    protected int statusCode = -1;
    protected JSONObject response;
    protected Object result;

    /**
     * Volatile because cancel() may set it from another thread while sendRequest is reading it.
     */
    volatile boolean aborted = false;

    protected RequestInterceptor canceller;
    /**
     * Set only through the canceller's attachRequest. It holds null once an aborted request has
     * been attached.
     */
    HttpRequestBase request;

    /**
     * Null until execute runs, so subclasses must read it only while the body is being built.
     */
    private String timestamp;

    public boolean isAborted() {
        return aborted;
    }

    public PendingLogin(Context context, CPInfo cpInfo) {
        this.canceller = new ProtocolRequestCanceller(this);
        this.context = context;
        this.cpInfo = cpInfo;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * 获取请求时的时间戳。
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * 获取返回结果。
     */
    public Object getResult() {
        return result;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * 请求协议，并将结果转换为对应的业务对象。
     *
     * @return 返回协议状态码
     */
    public int execute() {
        // The timestamp must be set before buildHead and buildBody, because both read it.
        JSONObject postJSON = new JSONObject();
        int sc;
        try {
            timestamp = formatTimestamp();
            postJSON.put("head", buildHead());
            postJSON.put("body", buildBody());
            sc = sendRequest(postJSON);
        } catch (Exception e) {
            Logger.logError(e);
            // Any exception falls back to the last stored status, which is -1 if no reply has been
            // read.
            sc = statusCode;
        }
        return sc;
    }

    protected int sendRequest(JSONObject payload) throws JSONException {
        int sc = -1;
        // Without CPInfo there is no appkey or key, so nothing is sent and -1 is returned.
        if (cpInfo == null) {
            return sc;
        }
        // An empty stored base URL falls back to the built-in one, and the action name is appended
        // to either, for example base + "login".
        String baseUrl = AppPrefs.getInstance(context).getSdkMainUrl();

        String responseBody = AppKeyPostClient.getInstance(context).postWithAppKey(payload.toString(),
                cpInfo.getName(), cpInfo.getUrl(),
                (StringUtils.isEmpty(baseUrl) ? "http://user.examplemarket.example/web/api/sdk/1/" : baseUrl) + getAction(),
                isCancellable() ? canceller : null);

        if (!TextUtils.isEmpty(responseBody)) {
            // A reply that arrives after cancel() is discarded, and -2 is returned without
            // touching the status or the result.
            if (isAborted()) {
                return -2;
            }
            response = new JSONObject(responseBody);
            sc = response.optInt("sc");
            statusCode = sc;
            statusText = response.optString("st");
            // check for msg, which carries the encrypted result
            String msg = response.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                try {
                    // The CPInfo url serves as both the posting key and the decryption key. A
                    // failed decryption or parse is only logged, so result keeps its previous
                    // value.
                    String tmp = DesCipher.decryptText(msg, cpInfo.getUrl());
                    if (!TextUtils.isEmpty(tmp)) {
                        result = parseResponse(sc, new JSONObject(tmp));
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            } else {
                // With no "msg" the parser still runs, but with null, so subclasses must cope with
                // null when sc is not 200.
                result = parseResponse(sc, null);
            }
        } else {
            statusCode = -100;
            statusText = context.getString(R.string.service_connection_error_title);
        }

        // Both reply branches have just set statusCode, so this returns the same value as sc, or
        // -100.
        return statusCode;
    }

    public JSONObject buildBody() throws JSONException {
        JSONObject jsonBody = new JSONObject();
        JSONObject jsonMsg = buildMsg();
        jsonBody.put(getMsgKey(), jsonMsg);

        JSONObject jsonDevice = buildDevice();
        // A null device or ext is sent as an empty object, while a null msg is dropped from the
        // body by org.json.
        jsonBody.put(getDeviceKey(), jsonDevice == null ? new JSONObject() : jsonDevice);

        JSONObject jsonExt = buildExt();
        jsonBody.put(getExtKey(), jsonExt == null ? new JSONObject() : jsonExt);

        return jsonBody;
    }

    public String getMsgKey() {
        return "msg";
    }

    public String getDeviceKey() {
        return "device";
    }

    public String getExtKey() {
        return "ext";
    }

    public JSONObject buildHead() {
        JSONObject jsonHead = null;
        try {
            jsonHead = new JSONObject();
            jsonHead.put("appkey", cpInfo.getName());
            jsonHead.put("version", getVersion());
            // The signature is always sent empty.
            jsonHead.put("sign", "");
            jsonHead.put("time", timestamp);
        } catch (JSONException e) {
            Logger.logError(e);
            jsonHead = null;
        }
        // Returns null if a put fails, and the head is then dropped from the payload.
        return jsonHead;
    }

    protected String getVersion() {
        return "1.0";
    }

    protected JSONObject buildDevice() {
        return null;
    }

    protected String formatTimestamp() {
        // The trailing "sss" pads seconds to three digits, so 5 seconds prints as "005", and the
        // string is 15 characters long.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmsss");
        return df.format(new Date(System.currentTimeMillis()));
    }

    public abstract JSONObject buildMsg();

    public abstract Object parseResponse(int sc, JSONObject msg);

    public abstract JSONObject buildExt();

    public abstract String getAction();

    /**
     * 取消当前请求。
     */
    public void cancel() {
        // The flag is set first, so a request attached later is also aborted. If a request is
        // already attached, passing it back through the canceller aborts it at once.
        this.aborted = true;
        if (request != null) {
            canceller.attachRequest(request);
        }
    }

    /**
     * Subclasses return true to pass the canceller to the HTTP client, which is what lets cancel()
     * reach a running call.
     */
    protected boolean isCancellable() {
        return false;
    }

}
