/*
 * Pairs a label with a timestamp; the timestamp reads 0 and the label null until set.
 */
package unnamed;

public class TimedLabel
{
    private long timestamp = 0;
    private String label = null;

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getLabel()
    {
        return label;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
