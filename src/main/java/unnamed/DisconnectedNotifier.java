package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.azyx.R;
import com.priravan.market.app.MarketService;

/**
 * Posted to the main thread when the network is lost: the screen in front says so.
 */
public class DisconnectedNotifier implements Runnable {

    final MarketService service;
    final Context context;

    public DisconnectedNotifier(MarketService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        MarketActivity.showToastInForeground(R.string.network_unavailable, Toast.LENGTH_SHORT);
    }
}
