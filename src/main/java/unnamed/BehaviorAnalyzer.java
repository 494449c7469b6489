/*
 * Counts app events per code in hourly buckets in memory, saves each hour's counts as a JSON row
 * through BehaviorAnalysisDao, and uploads finished days. recordEvent is the entry point. It first
 * checks whether the clock has moved past the stored date and hour. If so, it hands a copy of the
 * counter map to FlushThread, which persists that hour and then removes it. It then advances the
 * stored time and counts the event. restoreFromDb reloads the current hour from the database into
 * the shared map. uploadPending sends every stored date except today and deletes a day's rows once
 * its request returns 200.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorAnalyzer

{
    /**
     * Maps each event code to its EventCounter. RestoreRunnable writes this map from a queue
     * thread, and snapshot copies it before a save.
     */
    Map counters = new HashMap();
    /**
     * Singleton built by the first getInstance call; later callers get the same object with the
     * first caller's context.
     */
    private static BehaviorAnalyzer instance;
    /**
     * Hour of day (0 to 23) of the bucket being counted; together with date it names the row that
     * saveCurrent and snapshot write.
     */
    private int hour;
    Context context;
    String date;

    private BehaviorAnalyzer(Context context)
    {
        this.context = context;
        updateTime();
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two analyzers; any Context
     * passed after the first call is ignored.
     */
    public synchronized static BehaviorAnalyzer getInstance(Context callerContext)
    {
        if (instance == null)
            instance = new BehaviorAnalyzer(callerContext);
        return instance;
    }

    private void updateTime()
    {
        try
        {
            Calendar cal = Calendar.getInstance();

            // Calendar.MONTH is zero-based, hence the +1, and no field is zero-padded.
            // saveHourData, rollOverIfChanged and RestoreRunnable build their keys the same way,
            // so stored keys must keep this format to match.
            date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
            hour = cal.get(Calendar.HOUR_OF_DAY);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    /**
     * Detects that the stored bucket is stale by comparing a freshly built date string and hour
     * with the stored ones.
     */
    private void rollOverIfChanged()
    {
        try
        {
            Calendar cal = Calendar.getInstance();

            String currentDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // A change of either value is enough. For example, stored hour 9 on the same date with
            // current hour 10 triggers a save of hour 9.
            if (!currentDate.equals(date) || currentHour != hour)
            {
                // The snapshot uses the still-unchanged hour and date fields, which is why
                // recordEvent must call this before updateTime.
                snapshot(true);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    /**
     * The slot is the index in the code's count array that gets incremented; index 0 is reserved
     * for the hour, so slot 0 and slots past the table size create the hour entry without counting
     * anything.
     */
    public void recordEvent(String eventCode, int slot)
    {
        try
        {
            // Must run before updateTime. Otherwise the old hour's counts would be saved and
            // cleared under the new hour's key.
            rollOverIfChanged();
            updateTime();
            if (!counters.containsKey(eventCode))
            {
                int slots = 0;
                // StatCodeTable rows are {code, slot count as a decimal string}. A code with no
                // row keeps a slot count of 0.
                for (int i = 0; i < StatCodeTable.entries.length; i++)
                {
                    if (StatCodeTable.entries[i][0].equals(eventCode))
                    {
                        slots = Integer.parseInt(StatCodeTable.entries[i][1]);
                        break;
                    }
                }

                EventCounter eventCounter = new EventCounter(eventCode, slots);
                // The first event for a code creates its counter, counts it, and only then stores
                // it in the map.
                eventCounter.increment(hour, slot);
                counters.put(eventCode, eventCounter);
            }
            else
            {
                EventCounter eventCounter = (EventCounter) counters.get(eventCode);
                eventCounter.increment(hour, slot);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    public void flush()
    {
        snapshot(false);
    }

    /**
     * When remove is true, the saved hour is cleared from the counters after the save. flush
     * passes false, and the hourly rollover passes true.
     */
    public void snapshot(boolean remove)
    {
        int snapshotHour = hour;
        // The map is copied so the background thread iterates its own map. The EventCounter
        // objects inside are shared, so the thread's removal of the hour also clears the live
        // counters.
        Map countersCopy = new HashMap(counters);
        // The hour is captured here, and FlushThread's constructor reads date on this thread, so a
        // later updateTime cannot change which row is written.
        new FlushThread(this, remove, countersCopy, snapshotHour).start();
    }

    /**
     * Saves the current hour synchronously on the caller's thread, without clearing it.
     */
    final void saveCurrent()
    {
        saveHourData(date, hour);
    }

    public void uploadPending()
    {
        // Refreshes date first, because UploadRunnable passes it as the one date to exclude from
        // upload.
        updateTime();
        HighPriorityTaskQueue.execute(new UploadRunnable(this));
    }

    /**
     * Runs on HighPriorityTaskQueue, so counters may be replaced while events are being recorded.
     */
    public void restoreFromDb()
    {
        HighPriorityTaskQueue.execute(new RestoreRunnable(this));
    }

    /**
     * The hour parameter shadows the field, so callers can save an hour other than the one
     * currently being counted.
     */
    protected void saveHourData(String dateKey, int hour)
    {
        try
        {
            // A null date key falls back to today's date in the same format as updateTime.
            if (dateKey == null)
            {
                Calendar cal = Calendar.getInstance();
                dateKey = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
            }

            JSONObject allData = new JSONObject();
            int size = 0;
            // Every table code gets a key in the JSON, even with no data. A code never recorded is
            // written as an empty array, because a fresh counter has no hours.
            for (int i = 0; i < StatCodeTable.entries.length; i++)
            {
                EventCounter counter = (EventCounter) counters.get(StatCodeTable.entries[i][0]);
                // size counts the codes with no counter in memory. A counter that exists but has
                // nothing for this hour still counts as present.
                if (counter == null)
                {
                    counter = new EventCounter(StatCodeTable.entries[i][0], Integer.parseInt(StatCodeTable.entries[i][1]));
                    size++;
                }

                JSONArray counts = counter.getCounts(hour);
                allData.put(counter.getName(), counter.getCounts(hour));

                Logger.info("Analysis-> " + counter.getName() + "->" + counts.toString());
            }
            // Saving is skipped only when no code has a counter. For example, with 3 table codes
            // and 1 counter, size is 2 and the row is saved.
            if (size == StatCodeTable.entries.length)
            {
                Logger.info("Analysis-> (小时：" + hour + "点):无数据,不保存");
                return;//没有数据，不需要保存
            }

            Logger.info("Analysis->保存行为数据(小时：" + hour + "点): " + allData.toString());

            BehaviorAnalysisDao dao = BehaviorAnalysisDao.getInstance(context);
            // One row per date and hour. An existing row only has its content replaced, while a
            // new row stores the date in name, the hour in lastLoginTime and the JSON in nickname.
            String where = "date='" + dateKey + "' and time=" + hour;
            AccountInfo info = (AccountInfo) dao.findFirst(where);
            if (info == null)
            {
                info = new AccountInfo();
                info.setName(dateKey);//保存日期
                info.setLastLoginTime(hour);//保存小时
                info.setNickname(allData.toString());//保存行为数据
                dao.insert(info);
            }
            else
                dao.updateString("content", allData.toString(), where);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    /**
     * Each day is sent as its own request, so one day failing does not stop the others. A failed
     * day keeps its rows for a later call.
     */
    protected void uploadData(String date)
    {
        try
        {
            JSONArray values = buildUploadData(date);
            if (values != null)
            {
                AppPrefs prefs = AppPrefs.getInstance(context);
                for (int i = 0; i < values.length(); i++)
                {
                    try
                    {
                        JSONObject value = values.getJSONObject(i);
                        AnalysisRequest request = new AnalysisRequest(context);
                        request.setRequestArgs("1", MarketApplication.getAppChannel(), MarketApplication.getVersionCode(), DeviceInfo.getDeviceId(context), DeviceInfo.getImei(context), DeviceInfo.getImsi(context), getDeviceId(), prefs.getMac(), LoginRequest.getSupplierCode(), LoginRequest.getModelNumber(), DeviceInfo.getResolutions(context), LoginRequest.getFirmwareVersion(), DeviceInfo.getSdkVersion(), DeviceInfo.getAbi(), prefs.getLandToken(), value.getString("DATE"), value.get("DATA"));
                        // Rows are deleted only after a 200 result, so a day is removed only once
                        // its upload has been accepted.
                        if (request.execute() == 200)
                        {
                            Logger.debug("Analysis->上传行为分析数据(" + value.getString("DATE") + ")-> " + value.getString("DATA"));
                            // Deletes every hour row of that date, matching how buildUploadData
                            // grouped them.
                            BehaviorAnalysisDao.getInstance(context).deleteWhere("date='" + value.getString("DATE") + "'");//上传后删除数据库
                        }
                    }
                    catch (Exception sub)
                    {
                        Logger.error(sub);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    /**
     * Returns an array of {DATE, DATA} objects, or null when nothing is stored, on an outer error,
     * or when a per-day query returns null.
     */
    public JSONArray buildUploadData(String date)
    {
        try
        {
            BehaviorAnalysisDao dao = BehaviorAnalysisDao.getInstance(context);
            // The given date is excluded, so the day still being filled is never uploaded or
            // deleted.
            List<AccountInfo> accounts = dao.queryWhere("DATE != '" + date + "'", "DATE", null, null);//把当前日期排除在外，不上传
            if (accounts != null && accounts.size() > 0)
            {
                JSONArray ret = new JSONArray();
                for (AccountInfo path : accounts)
                {
                    try
                    {
                        JSONObject dayData = new JSONObject();
                        // Loads every hour row stored for this day.
                        List<AccountInfo> data = dao.queryWhere("DATE='" + path.getName() + "'", null, null, null);
                        if (data == null)
                        {
                            return null;
                        }
                        // values[i] gathers, for table code i, one array per stored hour, each
                        // shaped [hour, count1, count2, ...].
                        JSONArray[] values = new JSONArray[StatCodeTable.entries.length];
                        for (AccountInfo info : data)
                        {
                            JSONObject rowData = new JSONObject(info.getNickname());
                            for (int i = 0; i < StatCodeTable.entries.length; i++)
                            {
                                if (values[i] == null)
                                    values[i] = new JSONArray();
                                // Empty arrays are left out, so hours with no data for a code add
                                // nothing. A row missing a code throws, which skips the whole day.
                                if (rowData.getJSONArray(StatCodeTable.entries[i][0]).length() > 0)
                                {
                                    values[i].put(rowData.getJSONArray(StatCodeTable.entries[i][0]));
                                }
                            }
                        }
                        // Every table code appears in DATA, as an empty array when no hour had
                        // data. For example, hours 9 and 10 give [[9,...],[10,...]].
                        for (int i = 0; i < StatCodeTable.entries.length; i++)
                        {
                            dayData.put(StatCodeTable.entries[i][0], values[i]);//每个统计项当天各小时的数据
                        }

                        JSONObject dayEntry = new JSONObject();
                        dayEntry.put("DATE", path.getName());
                        dayEntry.put("DATA", dayData);
                        ret.put(dayEntry);
                    }
                    catch (Exception sub)
                    {
                        Logger.error(sub);
                    }
                }
                return ret;
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        // Reached when the date query finds no rows or the outer block fails.
        return null;
    }

    /**
     * Used in uploadData as one of the request arguments.
     */
    public String getDeviceId()
    {
        return DeviceInfo.getDeviceId(context);
    }

    // Other names callers use for the same calls.
    public static BehaviorAnalyzer getMonitor(Context callerContext)
    {
        // These aliases all delegate, so they behave exactly like getInstance and recordEvent.
        return getInstance(callerContext);
    }

    public void setState(String eventCode, int slot)
    {
        recordEvent(eventCode, slot);
    }

    public void putInt(String eventCode, int slot)
    {
        recordEvent(eventCode, slot);
    }

    public void addCount(String eventCode, int slot)
    {
        recordEvent(eventCode, slot);
    }

    public void record(String eventCode, int slot)
    {
        recordEvent(eventCode, slot);
    }

}
