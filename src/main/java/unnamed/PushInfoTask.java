/*
 * Reads the ids from MarketApplication.getRequiredPermissions(). When there are exactly two, it
 * builds a SubmitChannelRequest with the push type and sends the ids as its two request args. Any
 * other result, null included, only logs a warning.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.app.MarketService;

/**
 * Submits the current channel ids, with the push type as push info. Nothing is sent unless there
 * are exactly two ids.
 */
public class PushInfoTask implements Runnable {

    final MarketService service;
    final Context context;
    final String pushType;

    public PushInfoTask(MarketService service, Context context, String pushType) {
        this.service = service;
        this.context = context;
        this.pushType = pushType;
    }

    @Override
    public void run() {
        String[] channels = MarketApplication.getInstance().getRequiredPermissions();
        if (channels != null && channels.length == 2) {
            // The ids keep their order, first then second. The value returned by execute() is not
            // kept.
            new SubmitChannelRequest(context, pushType).setRequestArgs(channels[0], channels[1]).execute();
        } else {
            Logger.warn("Get Channel ID has exception!");
        }
    }
}
