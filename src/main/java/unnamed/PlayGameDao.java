/*
 * Persists RecentGameInfo objects in the play_game table and answers recent-game queries ordered
 * by play_time, newest first. Helpers keyed by package name do four things: update the play time
 * together with the user name, update the is_update flag, update the user name alone, or delete
 * rows. Each helper builds its where clause through sqlLiteral. The base class reaches the
 * converters through toContentValues(Object) and readRow, and one instance is created lazily from
 * the context.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.RecentGameInfo;

import java.util.List;

/**
 * 记录最近玩过的游戏
 *
 */
public class PlayGameDao extends BaseDbDao {

    private static PlayGameDao instance;

    /**
     * No _id primary key is declared here, so the helpers below select rows only by package_name.
     */
    private ColumnDef[] columns = new ColumnDef[]{
            ColumnDef.newTextColumn("package_name"),
            ColumnDef.newTextColumn("game_name"),
            ColumnDef.newIntColumn("play_time"),
            ColumnDef.newIntColumn("is_update"),
            ColumnDef.newTextColumn("user_name")
    };

    @Override
    protected ContentValues toContentValues(Object entity) {
        return toContentValues((RecentGameInfo) entity);
    }

    @Override
    public Object readRow(Cursor cur) {
        return fromCursor(cur);
    }

    private PlayGameDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    public synchronized static PlayGameDao getInstance(Context context) {
        if (instance == null) {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new PlayGameDao(dbHelper);
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "play_game";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    @Override
    public int getVersion() {
        return 7;
    }

    /**
     * is_update is read into the hidden flag, which is true only when the stored value is 1.
     */
    public RecentGameInfo fromCursor(Cursor cur) {
        int index;

        RecentGameInfo item = new RecentGameInfo();

        index = cur.getColumnIndex("package_name");
        if (index != -1) {
            item.setPackageName(cur.getString(index));
        }

        index = cur.getColumnIndex("game_name");
        if (index != -1) {
            item.setAppName(cur.getString(index));
        }

        index = cur.getColumnIndex("play_time");
        if (index != -1) {
            item.setLastPlayTime(cur.getLong(index));
        }

        index = cur.getColumnIndex("is_update");
        if (index != -1) {
            item.setHidden(cur.getInt(index) == 1);
        }
        return item;
    }

    /**
     * isHidden goes in as a Boolean, which Android's SQLite binding stores as 1 or 0, the form
     * fromCursor compares against.
     */
    protected ContentValues toContentValues(RecentGameInfo perm) {
        ContentValues values = new ContentValues();

        values.put("package_name", perm.getPackageName());
        values.put("game_name", perm.getAppName());
        values.put("play_time", perm.getLastPlayTime());
        values.put("is_update", perm.isHidden());
        return values;
    }

    public List queryRecentGames(int date) {
        // Rows with play_time 0 or below never match, so games with no recorded play are left out.
        String where = "play_time>0";
        return queryPageOffset(where, null, null, "play_time desc", 20, date);
    }

    /**
     * A null user name becomes the quoted text null through String.valueOf, so it matches only
     * rows holding that literal text.
     */
    public List queryRecentGamesByUser(String userName) {
        // quotes are doubled so the user name stays inside the SQL string literal
        String where = "play_time>0 AND user_name = '" + String.valueOf(userName).replace("'", "''") + "'";
        return queryPage(where, null, null, "play_time desc", 100);
    }

    /**
     * There is no where clause, so unlike the two queries above, rows whose play_time is 0 are
     * included.
     */
    public List queryAll2() {
        return queryPage(null, null, null, "play_time desc", -1);
    }

    /**
     * play_time and user_name are written together on every row with that package name; pkgName
     * com.example.game gives the clause package_name = 'com.example.game'.
     */
    public int updatePlayTime(String pkgName, long playTime, String user) {
        return updateColumns("package_name = " + sqlLiteral(pkgName), new String[]{"play_time", "user_name"}, new Object[]{
                playTime, user});
    }

    public int updateUpdateFlag(String pkgName, boolean isUpdate) {
        return updateInt("is_update", isUpdate ? 1 : 0, "package_name = " + sqlLiteral(pkgName));
    }

    public int deleteByPackage(String packageName) {
        return deleteWhere("package_name = " + sqlLiteral(packageName));
    }

    public int updateUserName(String pkgName, String userName) {
        String where = "package_name = " + sqlLiteral(pkgName);
        // The clause is logged before the update runs.
        Logger.logMessage(where);
        return updateString("user_name", userName, where);
    }

    /**
     * Uses the same quoting as queryRecentGamesByUser: embedded quotes are doubled, and null
     * becomes the quoted text null.
     */
    private static String sqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
