/*
 * Holds one event code's counts, one int array per hour, where index 0 of each array is the hour
 * itself and the other indices are slots. BehaviorAnalyzer increments it, serializes one hour with
 * getCounts, and RestoreRunnable refills it from JSON with loadCounts.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class EventCounter
{
    private int slots;
    /**
     * Keys are boxed hours. FlushThread removes a key from another thread after saving that hour.
     */
    protected Map hourCounts = new HashMap();//每小时记录一次
    private String name;

    public EventCounter(String name, int slots)
    {
        this.name = name;
        this.slots = slots;
    }

    public String getName()
    {
        return name;
    }

    /**
     * 增加计数
     */
    public void increment(int hour, int slot)
    {
        int[] hourCount = null;
        if (hourCounts.containsKey(hour))
        {
            hourCount = (int[]) hourCounts.get(hour);
        }
        else
        {
            // The array has length slots, so usable count slots are 1 to slots-1. For example,
            // with slots 4 and increment(10, 2), the array becomes [10, 0, 1, 0].
            hourCount = new int[slots];
            hourCount[0] = hour;
            hourCounts.put(hour, hourCount);
        }

        // An out-of-range slot still creates the hour's array, which then saves as zeros.
        if (slot > 0 && slot < slots)
        {
            hourCount[slot]++;
        }
    }

    public JSONArray getCounts(int hour)
    {
        // Returns an empty array when the hour has no data, which saveHourData writes and
        // buildUploadData later skips.
        JSONArray counts = new JSONArray();
        int[] hourCount = (int[]) hourCounts.get(hour);
        if (hourCount != null)
        {
            for (int i = 0; i < hourCount.length; i++)
            {
                counts.put(hourCount[i]);
            }
        }
        return counts;
    }

    public void loadCounts(JSONArray arr)
    {
        try
        {
            // Any existing hours are dropped, so after loading the counter holds at most the one
            // hour from the array.
            hourCounts.clear();
            if (arr.length() == 0)
            {
                return;
            }
            int[] hourCount = new int[arr.length()];

            for (int i = 0; i < hourCount.length; i++)
            {
                hourCount[i] = arr.optInt(i);
            }
            // The array is filed under its first element, the hour written by getCounts, so a
            // saved row round-trips to the same key.
            hourCounts.put(hourCount[0], hourCount);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }
}
