/*
 * A plain holder of fields with accessors and no logic of its own. The server-side fields (type,
 * path, MD5, size, URL, name, version) have setters only, so nothing shown reads them back. The
 * local fields have both getters and setters.
 */
package unnamed;

/**
 * One row of the cleaner's file map: a file or folder, given by its path under the storage root,
 * with the app it belongs to. The server's rows carry type, path, MD5, size, URL, name and
 * version; the local table keeps category, vendor, the app's names, its package and the path.
 */
public class FileMapEntry {
    private int type;
    private String path;
    private String md5;
    /**
     * The size is kept as text, not as a number.
     */
    private String size;
    private String url;
    private String name;
    private String version;
    private String category;
    private String vendor;
    private String softChineseName;
    private String softEnglishName;
    private String packageName;
    /**
     * The path under the storage root; getRelativePath returns this same field.
     */
    private String trashFilePath;

    public void setType(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getSoftChineseName() {
        return softChineseName;
    }

    public void setSoftChineseName(String softChineseName) {
        this.softChineseName = softChineseName;
    }

    public String getSoftEnglishName() {
        return softEnglishName;
    }

    public void setSoftEnglishName(String softEnglishName) {
        this.softEnglishName = softEnglishName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTrashFilePath() {
        return trashFilePath;
    }

    public void setTrashFilePath(String trashFilePath) {
        this.trashFilePath = trashFilePath;
    }

    /**
     * The folder the entry stands for, under the storage root.
     */
    public String getRelativePath() {
        // The same value as getTrashFilePath; setTrashFilePath is the only way to change what both
        // return.
        return trashFilePath;
    }
}
