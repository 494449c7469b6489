/*
 * Record that packs five numeric fields into the inherited nickname string as
 * "startTime,eventCount,totalTime,endTime,extra" and unpacks them when the nickname is set. The
 * inherited name and lastLoginTime, plus a separate label, make up the rest of its text form.
 */
package unnamed;

public class HourlyRecord extends AccountInfo
{
    private long id;
    private long startTime;
    private int eventCount;
    private long endTime;
    private String label;
    private long extra;
    private long totalTime;

    public String getLabel()
    {
        return label;
    }

    @Override
    public String getNickname()
    {
        // totalTime comes before endTime here, and setNickname reads the fields back in this same
        // order.
        StringBuilder sb = new StringBuilder();
        sb.append(startTime).append(",");
        sb.append(eventCount).append(",");
        sb.append(totalTime).append(",");
        sb.append(endTime).append(",");
        sb.append(extra);
        return sb.toString();
    }

    @Override
    public void setNickname(String nickName)
    {
        if (!StringUtils.isEmpty(nickName))
        {
            String[] arr = nickName.split(",");
            // At least four fields are needed and the fifth is optional. For example,
            // "100,2,50,150" sets startTime 100, eventCount 2, totalTime 50 and endTime 150 and
            // leaves extra unchanged.
            if (arr != null && arr.length >= 4)
            {
                try
                {
                    // Fields are assigned in order, so a value that fails to parse leaves the
                    // fields before it updated and the ones after it unchanged.
                    startTime = Long.parseLong(arr[0]);
                    eventCount = Integer.parseInt(arr[1]);
                    totalTime = Long.parseLong(arr[2]);
                    endTime = Long.parseLong(arr[3]);
                    if (arr.length > 4)
                        extra = Long.parseLong(arr[4]);
                }
                catch (Exception e)
                {
                    Logger.error(e);
                }
            }
        }
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public int getEventCount()
    {
        return eventCount;
    }

    public void setEventCount(int eventCount)
    {
        this.eventCount = eventCount;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public long getExtra()
    {
        return extra;
    }

    public void setExtra(long extra)
    {
        this.extra = extra;
    }

    public long getTotalTime()
    {
        return totalTime;
    }

    public void setTotalTime(long totalTime)
    {
        this.totalTime = totalTime;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Produces name, lastLoginTime and label, followed by the five packed fields, all
        // comma-separated; a null label appears as the text "null".
        sb.append(getName()).append(",");
        sb.append(getLastLoginTime()).append(",");
        sb.append(getLabel()).append(",");
        sb.append(getNickname());
        return sb.toString();
    }
}
