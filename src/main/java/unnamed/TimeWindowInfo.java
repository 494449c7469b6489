/*
 * Named time window with start and end bounds held as longs and reached only through accessors.
 * The order of the two bounds and their unit are left to the callers.
 */
package unnamed;

/**
 *  时间窗口
 */
public class TimeWindowInfo {
    /** 唯一标识*/
    private String name;
    /** 时间窗口开始时间*/
    private long startTime;
    /** 时间窗口结束时间*/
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
