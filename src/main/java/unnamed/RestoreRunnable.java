/*
 * Reloads the counts for the current date and hour from the database into the analyzer's shared
 * counter map, so counting can continue after a restart. If no row exists, nothing changes.
 */
package unnamed;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

class RestoreRunnable implements Runnable
{
    final BehaviorAnalyzer owner;

    RestoreRunnable(BehaviorAnalyzer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            Calendar cal = Calendar.getInstance();
            String dt = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
            int h = cal.get(Calendar.HOUR_OF_DAY);
            BehaviorAnalysisDao dao = BehaviorAnalysisDao.getInstance(owner.context);
            // The key is rebuilt from the clock here rather than read from the analyzer, so it
            // uses the hour at the time the task runs.
            AccountInfo tmp = (AccountInfo) dao.findFirst("date='" + dt + "' and time=" + h);
            if (tmp != null)
            {
                String content = tmp.getNickname();
                Logger.info("Analysis->恢复行为数据到内存->" + content);
                JSONObject jb = new JSONObject(content);
                for (int i = 0; i < StatCodeTable.entries.length; i++)
                {
                    String tmp_eventCode = StatCodeTable.entries[i][0];
                    int slots = Integer.parseInt(StatCodeTable.entries[i][1]);
                    // getJSONArray throws when a table code is missing from the stored JSON. The
                    // catch then stops the loop, and only the codes already placed stay restored.
                    JSONArray arr = jb.getJSONArray(tmp_eventCode);
                    EventCounter tc = new EventCounter(tmp_eventCode, slots);
                    tc.loadCounts(arr);
                    // This replaces any in-memory counter for the code, including counts recorded
                    // since startup.
                    owner.counters.put(tmp_eventCode, tc);//解析Json数据，添加到内存
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }
}
