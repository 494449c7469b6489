/*
 * Runs three follow-up steps on the main activity in a fixed order: request search keywords, start
 * the bookshelf activity, then check the install shortcut.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

public class PostCreateTask implements Runnable {
    final MainActivity activity;

    public PostCreateTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.requestKeywords(this.activity);
        MainActivity.startBookShelfActivity(this.activity);
        this.activity.checkInstallShortcut();
    }
}
