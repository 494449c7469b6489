/*
 * Plain mutable record of one battle game entry: a date string, package name, count, title and two
 * integer codes, read and written through getters and setters that store values as given with no
 * checks.
 */
package unnamed;

/**
 * 对战游戏信息类
 */
public class BattleGameInfo {

    /**
     * title, status and action are left out of toString.
     */
    private String date;
    private String pkgName;
    private int count;
    private String title;
    /**
     * status, action and count start at 0 until set, while date, pkgName and title start as null.
     */
    private int status = 0;
    private int action = 0;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // A null date or pkgName appears as the text null in the result.
        return "BattleGameInfo [date=" + date + ", pkgName=" + pkgName + ", count=" + count + "]";
    }

}
