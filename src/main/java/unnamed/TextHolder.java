package unnamed;

/**
 * Mutable box for one string; text stays null until setText is called.
 */
public class TextHolder {

    private String text = null;

    public TextHolder() {
        super();
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

}
