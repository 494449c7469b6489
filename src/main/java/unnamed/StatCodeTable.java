/*
 * Holds a fixed table of name and number pairs, both kept as strings.
 */
package unnamed;

public class StatCodeTable {
    /**
     * Each row is {name, number}, so readers must parse row[1], e.g. Integer.parseInt gives 27 for
     * SETTING. Numbers repeat across names, such as 2 for DOWNLOAD_ICON and UPDATE, so a number
     * does not lead back to a single name, and finding a name takes a scan of the rows.
     */
    public static final String[][] entries = {
            {"USER_CENTER_5500","8"},
            {"SETTING","27"},
            {"DOWNLOAD_ICON","2"},
            {"DETAILS","5"},
            {"BOOKSHELF","3"},
            {"SHARE_5400","9"},
            {"POP_AD","4"},
            {"RECOMMEND_INSTALL","2"},
            {"UPDATE","2"},
            {"MARKET_UPDATE","4"},
            {"MARKET_UPDATE_FORCE","6"},
            {"NOTIFY_APP_UPDATE","3"},
            {"APP_CAROUSE","2"},
            {"GAME_CAROUSE","2"},
            {"SCREENSHOT_LAST","2"},
            {"HISTORY_LIST_CLICK","2"},
            {"NO_INSTALL_TIP","3"},
            {"GESTURE_BACK","2"},
            {"TRY_FRESH","2"},
            {"MANAGE_LIST_5410","17"},
            {"DESK_FLODER","4"},
            {"QR_CODE","2"},
            {"LOCAL_APK","3"},
            {"MOBILE_CLEAN","3"},
            {"RECENT_GAME","3"},
            {"DOWNLOAD_TASK","4"},
            {"BACK_AD","3"},
            {"SPLASH_AD","2"},
            {"CLICK_TAB_BACK_TO_TOP","2"},
            {"ANZHI_FAST","3"},
            {"LOGIN_WINDOW","16"},
            {"WEIBO_SHARE","2"},
            {"SHARE_INVITE","9"},
            {"SHARE_ACTION","9"},
            {"TASK_CENTER_5500","2"},
            {"POINT_REDEEM_5500","2"},
    };
}
