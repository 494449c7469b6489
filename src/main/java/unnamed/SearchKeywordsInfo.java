/*
 * Holds one search keyword entry: the keyword text, trend and type codes that start at 0, an icon
 * URL and a package name, with a hash taken from the keyword and the package name.
 */
package unnamed;

public class SearchKeywordsInfo {
    private String keywords;
    private int trend = 0;
    private int type = 0;

    private String iconUrl;
    private String packageName;

    public String getKeywords() {
        return keywords;
    }

    public int getTrend() {
        return trend;
    }

    public int getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setTrend(int trend)
    {
        this.trend = trend;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int hashCode()
    {
        // Concatenates keywords, packageName and a space before hashing, so null fields hash as
        // the text "null": keywords "chat" with no package hashes "chatnull ". Only these two
        // fields count; trend, type and iconUrl do not change the hash.
        return (keywords + packageName + " ").hashCode();
    }

    @Override
    public String toString() {
        return "SearchKeywordsInfo{" +
                "keywords='" + keywords + '\'' +
                ", trend=" + trend +
                ", type=" + type +
                ", iconUrl='" + iconUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
