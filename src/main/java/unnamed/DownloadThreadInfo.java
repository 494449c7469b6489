/*
 * Tracks one download thread's byte range and progress for an aid, and lets a helper thread take
 * over the tail of that range. addBytes moves the start of the range forward as data arrives.
 * startHelperThread shortens the range and the expected size when the remaining gap is large
 * enough.
 */
package unnamed;

public class DownloadThreadInfo
{

    private long aid; // 从属的 aid

    private int tid; // 线程 ID 或索引

    private long downloadId;

    private long rangeFrom; // 即将请求的range from

    private long rangeTo; // 即将请求的 range to

    private long threadSize; // 理论上应该下载的字节数

    private long currentBytes; // 已经下载完的 bytes，注意，这个变量的值有可能大于应该下载的字节数 (threadSize)

    private int priority;

    private boolean helperRunning = false;

    public long getAid()
    {
        return aid;
    }

    public void setAid(long aid)
    {
        this.aid = aid;
    }

    public void setDownloadId(long downloadId)
    {
        this.downloadId = downloadId;
    }

    public int getTid()
    {
        return tid;
    }

    public void setTid(int tid)
    {
        this.tid = tid;
    }

    public long getRangeFrom()
    {
        return rangeFrom;
    }

    public void setRangeFrom(long rangeFrom)
    {
        this.rangeFrom = rangeFrom;
    }

    public long getRangeTo()
    {
        return rangeTo;
    }

    public void setRangeTo(long rangeTo)
    {
        this.rangeTo = rangeTo;
    }

    /**
     * Caps the count at threadSize: with threadSize 1000 and currentBytes 1200 it returns 1000.
     */
    public long getCompletedBytes()
    {
        return currentBytes > threadSize ? threadSize : currentBytes;
    }

    public void setCurrentBytes(long currentBytes)
    {
        this.currentBytes = currentBytes;
    }

    /**
     * Moving rangeFrom together with currentBytes lets the next range request resume right after
     * the bytes already counted.
     */
    public synchronized void addBytes(int addedBytes)
    {
        currentBytes += addedBytes;
        rangeFrom += addedBytes;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public long getThreadSize()
    {
        return threadSize;
    }

    public void setThreadSize(long threadSize)
    {
        this.threadSize = threadSize;
    }

    public boolean isComplete()
    {
        return currentBytes >= threadSize;
    }

    /**
     * True only while a helper has been started and this thread has reached its reduced
     * threadSize.
     */
    public synchronized boolean isHelperComplete()
    {
        return helperRunning && currentBytes >= threadSize;
    }

    /**
     * The argument is not used; the call only clears the helper flag.
     */
    public void stopHelperThread(boolean isHelperComplete)
    {
        helperRunning = false;
    }

    /**
     * Hands off the tail only when more than 10240 bytes lie between rangeFrom and startByte. With
     * rangeFrom 0 and startByte 20000, this thread now ends at 20000 and its threadSize drops by
     * byteLength. With startByte 8000, nothing changes and the method returns false.
     */
    public boolean startHelperThread(long startByte, long byteLength)
    {
        if (startByte - rangeFrom > 10240)
        {
            helperRunning = true;
            rangeTo = startByte; // 修改当前Thread的End Byte
            threadSize -= byteLength; // 理论上需要下载的字节数需要减去 Helper Thread下载的字节
            return true;
        }
        else
        {
            Logger.d(aid + " not require helper thread to download " + tid);
        }
        return false;
    }

    /**
     * True when getCompletedBytes is 0, which also happens when threadSize is 0 even though bytes
     * have been counted.
     */
    public boolean isRangeEmpty()
    {
        return getCompletedBytes() == 0;
    }

    @Override
    public String toString()
    {
        return "aid " + aid + ", tid " + tid + ", rangefrom " + rangeFrom + ", rangeto " + rangeTo
                + ", threadsize " + threadSize + ", currentbytes " + currentBytes;
    }

}
