/*
 * Holds a user's pid and point and gift counts, with -1 marking counts not yet set. It also turns
 * the two counts into list items for display.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户财产
 */
public class UserWealthInfo {
    private String userPid = null;
    private long userPoints = -1;
    private long userGifts = -1;

    public void setUserPid(String userPid) {
        this.userPid = userPid;
    }

    public long getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(long userPoints) {
        this.userPoints = userPoints;
    }

    public long getUserGifts() {
        return userGifts;
    }

    public void setUserGifts(long userGifts) {
        this.userGifts = userGifts;
    }

    @Override
    public String toString() {
        return "UserWealthInfo [userPid=" + userPid + ", userPoints="
                + userPoints + ", userGifts=" + userGifts + "]";
    }

    /**
     * Always two items, points first and gifts second, labelled 金币 and 奖品; an unset count shows as
     * -1.
     */
    public List buildWealthItems() {
        List items = new ArrayList();
        items.add(new ListItem("金币", userPoints, ItemType.POINT));
        items.add(new ListItem("奖品", userGifts, ItemType.PRIZE));

        return items;
    }

}
