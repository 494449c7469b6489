package unnamed;

/**
 * Strings start as null and type as 0 until set; this class offers setters only.
 */
public class ReportInfo {

    private String url;

    private String title;

    private String description;

    private int type;

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }
}
