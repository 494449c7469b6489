/*
 * Holds the update, ignored and silent lists given at construction and passes them to the
 * activity's showSaveTrafficView when run, so that call can be posted and run later.
 */
package unnamed;

import com.priravan.market.ui.AppUpdateActivity;

import java.util.ArrayList;
import java.util.List;

public class UpdateListLoader implements Runnable {
    /**
     * 外部类的引用
     */
    private final AppUpdateActivity activity;

    private final ArrayList updateList;
    private final List ignoredList;
    private final List silentList;

    /**
     * 构造函数
     */
    public UpdateListLoader(AppUpdateActivity myActivity, ArrayList list, List iList, List sList) {
        activity = myActivity;
        updateList = list;
        ignoredList = iList;
        silentList = sList;
    }

    @Override
    public void run() {
        activity.showSaveTrafficView(updateList, ignoredList, silentList);
    }
}
