/*
 * Builds the modifypwd request body: a timestamp, the session token, and the old and new passwords
 * as JSON fields. No ext object is sent, and parseResponse yields null whatever the status code.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码接口: the signed-in user's session token with the old and the new password.
 */
public class ChangePasswordRequest extends PendingLogin {

    private String sessionToken;
    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(Context context, CPInfo cpInfo, String sessionToken, String oldPassword, String newPassword) {
        super(context, cpInfo);
        this.sessionToken = sessionToken;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("time", getTimestamp());
            jsonMsg.put("sessiontoken", sessionToken);
            jsonMsg.put("oldpassword", oldPassword);
            jsonMsg.put("newpassword", newPassword);
        } catch (JSONException e) {
            // A failed put is logged, and the partly filled object is still returned and sent.
            Logger.logError(e);
        }
        return jsonMsg;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public Object parseResponse(int sc, JSONObject msg) {
        return null;
    }

    @Override
    public String getAction() {
        // The action name that the request is sent under.
        return "modifypwd";
    }

    @Override
    protected boolean isCancellable() {
        // Marks this request as one that may be cancelled while it is pending.
        return true;
    }
}
