/*
 * Reuses LoginRequest's parameters and response handling unchanged, differing only in its key and
 * in fixing both arguments to null, which the parent sends as empty text.
 */
package unnamed;

import android.content.Context;

/**
 * Market logout (LOGOUT), sent after the account data was cleared. It carries the device fields
 * of a login without land token or user session, and the reply's new session is stored as a
 * login's is.
 */
public class LogoutRequest extends LoginRequest {

    public LogoutRequest(Context context) {
        super(context, null);
        setRequestArgs(null, null);
    }

    @Override
    public String getKey() {
        return "LOGOUT";
    }
}
