/*
 * Plain holder of a tab's id and title, with no checks; both start as 0 and null.
 */
package unnamed;

/**
 * A gift list tab: the category id sent with the list request and its title.
 */
public class GiftCategory {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
