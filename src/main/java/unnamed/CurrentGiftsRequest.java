/*
 * Reuses ExchangeGiftsRequest's request body and response parsing, but targets a different API
 * path.
 */
package unnamed;

import android.content.Context;

public class CurrentGiftsRequest extends ExchangeGiftsRequest {
    public CurrentGiftsRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "userdraw/getCurrentGifts";
    }
}
