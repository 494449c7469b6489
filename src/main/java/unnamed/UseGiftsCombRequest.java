/*
 * Batch request that differs from BatchRequest only in the API path it targets.
 */
package unnamed;

import android.content.Context;

public class UseGiftsCombRequest extends BatchRequest {
    public UseGiftsCombRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "usertask/getUseGigtsComb";
    }
}
