/*
 * Library descriptor built on BannerItem2. It is always created through the constructor, which
 * fills every field and turns a JSON array into a list of strings. Several inherited accessors are
 * overridden so that start time means this timestamp, state code means the library count and name
 * means this name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LibraryInfo extends BannerItem2 {
    private String name;
    private int count;
    private String url;
    private long timestamp;
    private long size;
    private List libs;
    private String version;

    public LibraryInfo(long id, int type, long timestamp, String name, int count, long size, String url, String version, JSONArray libsArray, boolean enabled, String bannerUrl) {
        // The parent gets the id, type, enabled flag and banner URL, with its last two arguments
        // null.
        super(id, type, enabled, bannerUrl, null, null);
        this.timestamp = timestamp;
        this.name = name;
        this.count = count;
        this.url = url;
        this.size = size;
        this.version = version;
        // Runs last, after the scalar fields are set, and always leaves libs as a non-null list.
        this.parseLibs(libsArray);
    }

    @Override
    public long getStartTime() {
        return this.timestamp;
    }

    @Override
    public void setStartTime(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getStateCode() {
        // Returns the library count, not a separate state value, so setStateCode on this class
        // changes the count.
        return this.count;
    }

    @Override
    public void setStateCode(int count) {
        this.count = count;
    }

    public String getUrl() {
        return this.url;
    }

    public long getSize() {
        return this.size;
    }

    public void setLibs(List libs) {
        this.libs = libs;
    }

    public void parseLibs(JSONArray libsArray) {
        List libs = new ArrayList();
        // A null array gives an empty list; otherwise each position is read with optString and
        // logged in order, so a three-element array yields three strings.
        if(libsArray != null) {
            for(int index = 0; index < libsArray.length(); ++index) {
                String lib = libsArray.optString(index);
                Logger.info("lib " + lib);
                libs.add(lib);
            }
        }

        this.setLibs(libs);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
