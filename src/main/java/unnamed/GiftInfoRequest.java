package unnamed;

import android.content.Context;

/**
 * The current state of a gift already shown (GET_GIFT_INFO): counts, state and button text come
 * back for the gift id and update the GiftInfo in the first response arg.
 */
public class GiftInfoRequest extends GiftDetailRequest {

    public GiftInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_GIFT_INFO";
    }
}
