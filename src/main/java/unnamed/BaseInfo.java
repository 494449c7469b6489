/*
 * Base for the model types in this package. It holds identity, version, level, timestamp, type,
 * launch data and a few tag fields, read and set through plain accessors. The protected fields are
 * open to subclasses, and some subclasses override the accessors to use their own storage instead.
 */
package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

public class BaseInfo {
    protected String packageName;
    protected long id;
    protected int versionCode;
    protected int level;
    protected long timestamp;
    protected int type;
    /**
     * LaunchInfo overrides both launch accessors with its own field, so on that subclass this
     * field is not what getLaunchInfo returns.
     */
    protected LaunchBaseInfo launchInfo;
    private String key;
    private boolean flagged;
    private String category;

    public BaseInfo() {
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getKey() {
        return this.key;
    }

    public LaunchBaseInfo getLaunchInfo() {
        return this.launchInfo;
    }

    public int getType() {
        return this.type;
    }

    public long getId() {
        return this.id;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int getLevel() {
        return this.level;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    /**
     * The parsers store field 3 of a list entry here.
     */
    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLaunchInfo(LaunchBaseInfo launchInfo) {
        this.launchInfo = launchInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Joins four fields with commas; versionCode 3, level 1, key "k" and packageName "p" give
        // "3,1,k,p". A null key or package name prints as "null".
        return this.versionCode + "," + this.level + "," + this.key + "," + this.packageName;
    }
}
