/*
 * Queues a MainInitTask on SerialTaskExecutor, and that task reaches the activity through this
 * poster's activity field.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

public class MainInitPoster implements Runnable {
    final MainActivity activity;

    public MainInitPoster(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SerialTaskExecutor.execute(new MainInitTask(this));
    }
}
