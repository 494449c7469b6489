package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Saves the analyzer's date and hour as they were when the snapshot was taken. If asked, it then
 * removes the given hour from every counter in the copied map.
 */
class FlushThread extends Thread
{
    final BehaviorAnalyzer owner;
    final boolean clearAfter;
    final Map snapshotMap;
    final int hour;
    final String date;

    FlushThread(BehaviorAnalyzer owner, boolean clearAfter, Map snapshotMap, int hour)
    {
        super();
        this.owner = owner;
        this.clearAfter = clearAfter;
        this.snapshotMap = snapshotMap;
        this.hour = hour;
        this.date = owner.date;
    }

    @Override
    public void run()
    {
        // Saving comes first so the hour reaches the database before its counts are removed.
        owner.saveHourData(date, hour);//保存数据库
        if (clearAfter)
        {
            Iterator it = snapshotMap.values().iterator();
            while (it.hasNext())
            {
                EventCounter ec = (EventCounter) it.next();
                ec.hourCounts.remove(hour);
            }
        }
    }
}
