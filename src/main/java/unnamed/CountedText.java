/*
 * Holds a text with a count; count reads 0 and text null until set.
 */
package unnamed;

public class CountedText
{
    private int count;
    private String text;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
