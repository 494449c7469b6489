/*
 * Sends the "getcode" action with a phone number, a type, a session token and a login name, and
 * turns a successful reply into a verification code string. PendingLogin.execute builds the head
 * and body, posts them, decrypts the reply and passes it to parseResponse.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BindRequest extends PendingLogin {

    private String telphone;
    private String type;
    private String loginName;
    private String sessionToken;

    public BindRequest(Context context, CPInfo cpInfo, String telphone, String type, String sessionToken, String loginName) {
        super(context, cpInfo);
        this.telphone = telphone;
        this.type = type;
        this.sessionToken = sessionToken;
        this.loginName = loginName;
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject jsonMsg = new JSONObject();
        try {
            // A null session token or login name is sent as an empty string. telphone and type are
            // put as given, and org.json drops a key whose value is null.
            jsonMsg.put("sessiontoken", sessionToken == null ? "" : sessionToken);
            jsonMsg.put("loginName", loginName == null ? "" : loginName);
            jsonMsg.put("telphone", telphone);
            jsonMsg.put("type", type);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return jsonMsg;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    public String parseValidCode(int sc, JSONObject msg) {
        // Only status 200 is read. Any other status, or a reply without "validcode", gives null.
        if (sc == 200) {
            try {
                return msg.getString("validcode");
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }
        return null;
    }

    @Override
    public Object parseResponse(int sc, JSONObject msg) {
        return parseValidCode(sc, msg);
    }

    @Override
    public String getAction() {
        return "getcode";
    }

}
