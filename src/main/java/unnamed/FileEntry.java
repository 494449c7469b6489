/*
 * Pairs a file path with a last-modified time; the time reads -1 until setLastModified is called.
 */
package unnamed;

public class FileEntry
{
    private String path;
    private long lastModified = -1;

    public void setLastModified(long lastModified)
    {
        this.lastModified = lastModified;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public long getLastModified()
    {
        return lastModified;
    }
}
