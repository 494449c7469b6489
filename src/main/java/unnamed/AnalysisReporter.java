/*
 * Gathers stored behavior records for every day except the one given, turns them into one JSON
 * object per day, uploads each day separately, and deletes a day's rows once its upload returns
 * 200. A single shared instance keeps the context from the first getInstance call and uses it for
 * both the DAO and the request. uploadAll first refreshes the date and hour fields, then hands a
 * DeferredRun wrapping this object to TaskExecutor. uploadAnalysis drives buildAnalysisPayload.
 * Days whose upload fails keep their rows, so the next build includes them again.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisReporter {

    private static AnalysisReporter instance;
    private Context context;
    private Map pendingData = new HashMap();
    String date;
    private int hour;

    private AnalysisReporter(Context context) {
        this.context = context;
        refreshDate();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; any context passed
     * after that is ignored.
     */
    public static synchronized AnalysisReporter getInstance(Context context) {
        if (instance == null)
            instance = new AnalysisReporter(context);
        return instance;
    }

    private void refreshDate() {
        try {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1. The parts are not zero-padded, so a
            // single-digit month or day appears as one digit.
            date = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
            hour = now.get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void uploadAll() {
        refreshDate();
        TaskExecutor.execute(new DeferredRun(this));
    }

    protected void uploadAnalysis(String nowDate) {
        try {
            JSONArray datas = buildAnalysisPayload(nowDate);
            if (datas != null)
                for (int i = 0; i < datas.length(); i++) {
                    try {
                        JSONObject jObject = datas.getJSONObject(i);
                        PlatformAnalysisTask request = new PlatformAnalysisTask(context);
                        int code = request.setParams(new Object[]{jObject.getString("DATE"), jObject.get("DATA")}).execute();
                        if (code == 200) {
                            Logger.info("Analysis->上传行为分析数据(" + jObject.getString("DATE") + ")-> " + jObject.getString("DATA"));
                            BehaviorDao instance = BehaviorDao.getInstance(context);
                            // The day's rows are removed only after a 200 response, so undelivered
                            // data stays for a later attempt. An exception here is caught for this
                            // day alone, and the remaining days still upload.
                            instance.deleteWhere("date='" + jObject.getString("DATE") + "'");
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public JSONArray buildAnalysisPayload(String nowDate) {
        BehaviorDao instance;
        try {
            instance = BehaviorDao.getInstance(context);
            // Every row dated other than nowDate is selected, so the day passed in is never
            // uploaded.
            List<BehaviorRecord> dbDates = instance.queryWhere("DATE != '" + nowDate + "'", "DATE", (String) null, (String) null);
            if (dbDates == null) {
                return null;
            }
            if (dbDates.size() > 0) {
                JSONArray dayStr = new JSONArray();
                for (BehaviorRecord dayDate : dbDates) {
                    // A failing day is logged and skipped
                    try {
                        List<BehaviorRecord> items = instance.queryWhere("DATE='" + dayDate.getDate() + "'", (String) null, (String) null, (String) null);

                        if (items == null) {
                            // A null list for one day makes the whole method return null and drops
                            // the days already built, because a return is not absorbed by the
                            // per-day catch.
                            return null;
                        }
                        JSONArray dayData = new JSONArray();
                        for (BehaviorRecord item : items) {
                            JSONObject jObject = new JSONObject(item.getData());
                            long hour = item.getHour();
                            // The loop breaks after its first pass, so each record yields exactly
                            // one hour entry, and none at all if BehaviorTypes.TYPES is empty.
                            for (int i = 0; i < BehaviorTypes.TYPES.length; i++) {
                                JSONArray behaviorAnalysis = jObject.getJSONArray("BATTLE_ANALYSIS");
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("hour", hour);
                                // Indexes 1 to 3 are read and index 0 is not; optInt gives 0 for a
                                // missing index. For example, [a, 5, 0, 2] at hour 9 becomes hour
                                // 9, openFromDesktop 5, openFromAnzhi 0, zeroFlowShareNumber 2.
                                jsonObject2.put("openFromDesktop", behaviorAnalysis.optInt(1));
                                jsonObject2.put("openFromAnzhi", behaviorAnalysis.optInt(2));
                                jsonObject2.put("zeroFlowShareNumber", behaviorAnalysis.optInt(3));
                                dayData.put(jsonObject2);
                                break;
                            }
                        }
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("DATE", dayDate.getDate());
                        jsonObject1.put("DATA", dayData);
                        dayStr.put(jsonObject1);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                return dayStr;
            } else {
                // No remaining rows are reported as null, the same result as a failed query.
                return null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

}
