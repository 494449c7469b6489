package unnamed;

import android.content.Context;

/**
 * Supplies only the key. Request building and parsing come from PassThroughRequest.
 */
public class GetUnloginLotteryDrawInfoTask extends PassThroughRequest {

    public GetUnloginLotteryDrawInfoTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_UNLOGIN_LOTTERYDRAWINFO";
    }
}
