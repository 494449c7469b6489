/*
 * Plain named time slot with start and end times held as longs. Nothing here checks that the start
 * comes before the end, and nothing fixes the unit of either value.
 */
package unnamed;

/***
 * 时间片
 *
 */
public class TimeSlotInfo {
    /** 时间段名*/
    private String name;
    /** 起始时间*/
    private long startTime;
    /** 结束时间*/
    private long endTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
