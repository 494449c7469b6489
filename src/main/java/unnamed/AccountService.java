/*
 * Runs the user server's account requests in the calling thread and reports each outcome as a
 * String array of the code and the server's text. Every request goes through run, which keeps it
 * in the static pending slot so that cancelPending can abort it from another thread. login,
 * register and registerBySms finish with signIn, which stores the user's fields in AppPrefs and
 * then runs the market LoginRequest; that request's code replaces the account call's code in [0].
 * registerBySms also polls SmsVerifyRequest until it succeeds, the SMS fails or it is cancelled.
 * The remaining static methods read device and network details from system services.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.priravan.market.model.CPInfo;
import com.azyx.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account calls of the user server (login, register, one-tap SMS register, verification code,
 * password change) and the device fields sent with them. Each call returns the server code as
 * text in [0] and its message in [1]. A successful sign-in stores the user and then logs in to the
 * market with the new user session (LoginRequest).
 */
public class AccountService {

    /**
     * The account request in flight; cancelPending aborts it.
     */
    private static volatile PendingLogin pending;

    /**
     * Set by cancelPending; ends the polling of a one-tap register.
     */
    private static volatile boolean cancelled;

    public static void cancelPending() {
        // Set even when no request is pending, so a poll in registerBySms still stops at its next
        // check.
        cancelled = true;
        // The volatile field is read once, so that the null check and the cancel act on the same
        // request even if run clears the field in between.
        PendingLogin request = pending;
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Logs in with a user name and password. path is the navigation path of the market login.
     */
    public static String[] login(Context context, String account, String password, String path) {
        CPInfo cpInfo = getCpInfo(context);
        // getServerId may first run its own ProfileRefreshRequest, which finishes before this
        // request takes the pending slot.
        LoginRequest2 request = new LoginRequest2(context, cpInfo, account, password, getServerId(context, cpInfo));
        int sc = run(request);
        if (sc == 200) {
            // From here [0] holds the market login's code, while [1] is still the user server's
            // status text.
            sc = signIn(context, (AppSimpleInfo) request.getResult(), path);
        }
        return result(sc, request);
    }

    /**
     * Logs in to the market with the stored land token and user session. When validate is set and
     * a user session is stored, the user server checks it first; a refused session (401 or 203)
     * is cleared and its code returned.
     */
    public static int autoLogin(Context context, boolean validate) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        // With no stored session there is nothing to check, and the market login runs directly.
        if (validate && !StringUtils.isEmpty(prefs.getUcSid())) {
            int sc = run(new UserInfoRequest(context, getCpInfo(context)));
            if (sc == 401 || sc == 203) {
                prefs.clearLoginInfo();
                return sc;
            }
        }
        // Unlike signIn, this sends the stored land token and sets no navigation path.
        return new LoginRequest(context, null).setRequestArgs(prefs.getLandToken(), prefs.getUcSid()).execute();
    }

    /**
     * Asks the user server to send a verification code to the phone. On 200, [1] is the code the
     * server keeps for the check at register time.
     */
    public static String[] submitForm(Context context, String phone, String type, String sessionToken, String loginName) {
        BindRequest request = new BindRequest(context, getCpInfo(context), phone, type, sessionToken, loginName);
        int sc = run(request);
        if (sc == 200) {
            // On success [1] holds the request's result, not its status text.
            return new String[] { String.valueOf(sc), (String) request.getResult() };
        }
        return result(sc, request);
    }

    /**
     * Registers the phone number with the password; validCode is the code from submitForm and code
     * the one the user typed.
     */
    public static String[] register(Context context, String phone, String validCode, String code, String password, String path) {
        RegisterRequest request = new RegisterRequest(context, getCpInfo(context), password, "0", phone, phone, validCode, code);
        int sc = run(request);
        if (sc == 200) {
            sc = signIn(context, (AppSimpleInfo) request.getResult(), path);
        }
        return result(sc, request);
    }

    /**
     * One-tap register: sends the SMS the server asks for, then polls the server until it has
     * registered this phone. The poll stops early once failed is set (by the SMS result receiver)
     * or cancelPending is called (by timeoutTask, which runs when the register timeout passes).
     * [2] is the new login name.
     */
    public static String[] registerBySms(BaseActivity activity, PendingIntent sentIntent, PendingIntent deliveryIntent,
            Runnable timeoutTask, AtomicBoolean failed, String path) {
        Context context = activity.getApplicationContext();
        // Cleared at the start so that a cancel left over from an earlier call does not end this
        // poll.
        cancelled = false;
        SendSettings settings = new SendSettings();
        int state = new GetSendNumberTask(context).setResponseArgs(settings).execute();
        if (state != 200 || StringUtils.isEmpty(settings.getDestAddress())) {
            // A missing destination counts as a failure even with state 200, and the user sees a
            // generic connection error.
            return new String[] { String.valueOf(state), context.getString(R.string.service_connection_error_title) };
        }
        SmsManager.getDefault().sendTextMessage(settings.getDestAddress(), null, settings.getContent(), sentIntent,
                deliveryIntent);
        int timeout = AppPrefs.getInstance(context).getOnceRegisterTimeout();
        if (timeoutTask != null && timeout > 0) {
            // The timeout is stored in seconds: a value of 60 posts timeoutTask after 60000 ms.
            // Zero or less posts nothing.
            activity.postDelayed(timeoutTask, timeout * 1000L);
        }
        SmsVerifyRequest request = new SmsVerifyRequest(context, getCpInfo(context));
        int sc = -1;
        // Both values have a floor of 1. A send count of 5 with an interval of 3 gives at most 5
        // polls, each after a 3-second sleep.
        int times = Math.max(settings.getSendTimes(), 1);
        for (int i = 0; i < times && !failed.get() && !cancelled; i++) {
            try {
                Thread.sleep(Math.max(settings.getInterval(), 1) * 1000L);
            } catch (InterruptedException e) {
                break;
            }
            // Checked again after the sleep, so a failure or cancel that arrived while sleeping
            // stops the loop before another request.
            if (failed.get() || cancelled) {
                break;
            }
            sc = run(request);
            if (sc == 200) {
                break;
            }
        }
        if (timeoutTask != null) {
            // The pending timeout is withdrawn however the poll ended, so it cannot fire after the
            // result is returned.
            activity.getDefaultHandler().removeCallbacks(timeoutTask);
        }
        if (sc != 200) {
            // sc stays -1 when no poll ran, for example when failed was already set before the
            // first request.
            return result(sc, request);
        }
        AppSimpleInfo user = (AppSimpleInfo) request.getResult();
        sc = signIn(context, user, path);
        // [0] is the market login's code, while [1] is the verify request's status text.
        return new String[] { String.valueOf(sc), request.getStatusText(), user.getUniqueKey() };
    }

    public static String[] changePassword(Context context, String oldPassword, String newPassword) {
        ChangePasswordRequest request = new ChangePasswordRequest(context, getCpInfo(context),
                AppPrefs.getInstance(context).getUcSid(), oldPassword, newPassword);
        return result(run(request), request);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /**
     * wifi, 2g, 3g, 4g, mobile (another mobile kind) or none.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Subtypes not listed here, including any newer ones, fall through to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    /**
     * The SIM operator's MCC and MNC, such as 46000, or an empty string without a SIM.
     */
    public static String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getScreenSize(Context context) {
        return DeviceInfo.getResolution(context);
    }

    /**
     * Stores the signed-in user, then logs in to the market with the user's session token.
     */
    public static int signIn(Context context, AppSimpleInfo user, String path) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        // AppSimpleInfo carries the user server's values: tag is the session, name the pid,
        // packageName the nick, downloadUrl the bound phone, and updateTime the avatar url.
        prefs.setUcSid(user.getTag());
        prefs.setUcPid(user.getName());
        prefs.setUcNick(user.getPackageName());
        prefs.setUcBindTel(user.getDownloadUrl());
        prefs.setAvatarUrl(user.getUpdateTime());
        LoginRequest request = new LoginRequest(context, null);
        request.setPath(path);
        // The land token is null, so the market login relies on the new user session alone.
        return request.setRequestArgs(null, user.getTag()).execute();
    }

    private static int run(PendingLogin request) {
        // There is a single slot, so the request set last is the one that cancelPending reaches.
        pending = request;
        try {
            return request.execute();
        } finally {
            // Cleared in finally, so a failed or throwing request is not cancelled later by
            // mistake.
            pending = null;
        }
    }

    private static String[] result(int sc, PendingLogin request) {
        return new String[] { String.valueOf(sc), request.getStatusText() };
    }

    /**
     * The server id the login is bound to, fetched from the user server once and then kept.
     */
    private static String getServerId(Context context, CPInfo cpInfo) {
        String serverId = AppPrefs.getInstance(context).getServerId();
        if (StringUtils.isEmpty(serverId)) {
            ProfileRefreshRequest request = new ProfileRefreshRequest(context, cpInfo);
            run(request);
            // The id is read from the request; this method does not store it, so it runs again
            // whenever the stored id is empty.
            serverId = request.getServerId();
        }
        return serverId;
    }

    /**
     * The app's key and the DES key of the user server, from SDK_MAP of the market config:
     * {"APPKEY": ..., "KEY": ...}.
     */
    private static CPInfo getCpInfo(Context context) {
        CPInfo cpInfo = new CPInfo();
        String map = AppPrefs.getInstance(context).getSdkMap();
        // A missing or malformed map leaves both fields unset, and the requests go out with an
        // empty CPInfo.
        if (!StringUtils.isEmpty(map)) {
            try {
                JSONObject json = new JSONObject(map);
                cpInfo.setName(json.optString("APPKEY"));
                cpInfo.setUrl(json.optString("KEY"));
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }
        return cpInfo;
    }
}
