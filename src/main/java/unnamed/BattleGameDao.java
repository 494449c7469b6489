package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "battle_game" of the behaviour database: one row per battle game event, with the game's
 * package and title, the time as "yyyy-MM-dd HH:mm:ss", the action (0 or 1) and a status. The rows
 * are uploaded as counts per game and day, then deleted.
 */
public class BattleGameDao extends BaseDbDao {

    private static BattleGameDao instance;

    private final AbstractDBHelper helper;

    private ColumnDef[] columns = new ColumnDef[]{ColumnDef.newPrimaryKeyColumn("_id", true),
            ColumnDef.newTextColumn("pkgname"),
            ColumnDef.newTextColumn("title"),
            ColumnDef.newTextColumn("date"),
            ColumnDef.newIntColumnWithDefault("action", false, true, 0),
            ColumnDef.newIntColumnWithDefault("status", false, true, 0)};

    public static synchronized BattleGameDao getInstance(Context context) {
        if (instance == null) {
            instance = new BattleGameDao(BehaviorDbHelper2.getInstance(context));
        }
        return instance;
    }

    private BattleGameDao(AbstractDBHelper helper) {
        super(helper);
        this.helper = helper;
    }

    /**
     * The rows of one action counted per game, title, day and status. Each result's date is the
     * day, "yyyy-MM-dd". Null when the table cannot be read.
     */
    public List queryRecordsByAction(int action) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query(getTableName(),
                    new String[]{"pkgname", "title", "substr(date, 1, 10) AS day", "status", "count(*) AS cnt"},
                    "action=?", new String[]{String.valueOf(action)}, "pkgname, title, day, status", null, "day");
            List result = new ArrayList();
            while (cursor.moveToNext()) {
                BattleGameInfo info = new BattleGameInfo();
                info.setPkgName(cursor.getString(0));
                info.setTitle(cursor.getString(1));
                info.setDate(cursor.getString(2));
                info.setStatus(cursor.getInt(3));
                info.setCount(cursor.getInt(4));
                result.add(info);
            }
            return result;
        } catch (Throwable t) {
            Logger.error(t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public Object readRow(Cursor cursor) {
        BattleGameInfo info = new BattleGameInfo();
        int index = cursor.getColumnIndex("pkgname");
        if (index != -1) {
            info.setPkgName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("title");
        if (index != -1) {
            info.setTitle(cursor.getString(index));
        }
        index = cursor.getColumnIndex("date");
        if (index != -1) {
            info.setDate(cursor.getString(index));
        }
        index = cursor.getColumnIndex("status");
        if (index != -1) {
            info.setStatus(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("action");
        if (index != -1) {
            info.setAction(cursor.getInt(index));
        }
        info.setCount(1);
        return info;
    }

    @Override
    protected ContentValues toContentValues(Object object) {
        BattleGameInfo info = (BattleGameInfo) object;
        ContentValues values = new ContentValues();
        values.put("pkgname", info.getPkgName());
        values.put("title", info.getTitle());
        values.put("date", info.getDate());
        values.put("action", info.getAction());
        values.put("status", info.getStatus());
        return values;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.delete(getTableName(), null, null);
    }

    @Override
    protected String getTableName() {
        return "battle_game";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
