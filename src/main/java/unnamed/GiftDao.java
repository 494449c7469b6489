/*
 * Stores GiftInfo objects in the my_gifts table and keeps the table in step with gift lists.
 * syncGifts inserts each new gift whose gid is not yet stored, then deletes the listed invalid
 * gifts by gid. The base class reaches the typed converters through toContentValues(Object) and
 * readRow, and getInstance creates one instance lazily from the context. onUpgrade adds later
 * columns to older tables, sending each ALTER through execAlter.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.GiftInfo;

import java.util.List;

public class GiftDao extends BaseDbDao {

    /**
     * Holds the single instance; getInstance assigns it only while it is null.
     */
    public static GiftDao instance;

    /**
     * gid is the column that syncGifts matches and deletes on. minsdk_ver and maxsdk_ver are given
     * 0 and Integer.MAX_VALUE here, the same defaults the ALTER statements in onUpgrade use for
     * older tables.
     */
    private ColumnDef[] columns = new ColumnDef[]{
            ColumnDef.newPrimaryKeyColumn("_id", true),
            ColumnDef.newUniqueTextColumn("gid", false, true).setEnabled(true),
            ColumnDef.newUniqueTextColumn("gift_name", false, false),
            ColumnDef.newUniqueTextColumn("icon_url", false, false),
            ColumnDef.newUniqueTextColumn("key", false, false),
            ColumnDef.newUniqueTextColumn("state", false, false),
            ColumnDef.newUniqueTextColumn("timestemp", false, false),
            ColumnDef.newUniqueTextColumn("use_range", false, false),
            ColumnDef.newUniqueIntColumn("surplus", false, false),
            ColumnDef.newUniqueIntColumn("end_time", false, false),
            ColumnDef.newUniqueIntColumn("obtain_time", false, false),
            ColumnDef.newUniqueIntColumn("isreaded", false, false),
            ColumnDef.newUniqueTextColumn("game_package", false, false),
            ColumnDef.newUniqueIntColumn("gift_type", false, false),
            ColumnDef.newUniqueIntColumn("aid", false, false),
            ColumnDef.newIntColumnWithDefault("minsdk_ver", false, true, 0),
            ColumnDef.newIntColumnWithDefault("maxsdk_ver", false, true, Integer.MAX_VALUE)
    };

    @Override
    protected ContentValues toContentValues(Object entity) {
        return toContentValues((GiftInfo) entity);
    }

    @Override
    public Object readRow(Cursor cur) {
        return fromCursor(cur);
    }

    public static synchronized GiftDao getInstance(Context context) {
        if (instance == null) {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new GiftDao(dbHelper);
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a GiftDao.
     */
    private GiftDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "my_gifts";
    }

    @Override
    public int getVersion() {
        return 6;
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    /**
     * A null list skips its half of the work. New gifts are handled before the deletion, so a gift
     * present in both lists is first inserted if absent and then removed. Each new gift costs one
     * findFirst lookup, and a gift is inserted only when no row matches, so existing rows are
     * never updated here.
     */
    public void syncGifts(List newGifts,
                          List invalidGifts) {
        if (newGifts != null && newGifts.size() >= 0) {
            for (GiftInfo gift : (List<GiftInfo>) newGifts) {
                // The id goes through sqlLiteral, so a gift with id 7 is looked up as gid='7'.
                GiftInfo dbGift = (GiftInfo) findFirst("gid=" + sqlLiteral(gift.getId()));
                if (dbGift != null) {
                    continue;
                }

                insert(gift);
            }
        }

        if (invalidGifts != null && invalidGifts.size() >= 0) {
            // remove invalid from DB
            StringBuilder sb = new StringBuilder();
            sb.append(" in (");
            for (int i = 0; i < invalidGifts.size(); i++) {
                sb.append(sqlLiteral(((GiftInfo) invalidGifts.get(i)).getId()));
                if (i != invalidGifts.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");
            deleteWhere("gid" + sb.toString());
        }
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so it's becomes 'it''s'. A
     * null value becomes the quoted text null through String.valueOf.
     */
    private static String sqlLiteral(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Column names do not follow the getter names: use_range holds the description, obtain_time
     * the time, aid the start time, minsdk_ver the sort type and maxsdk_ver the max level.
     * fromCursor reads each one back into the matching setter. isRead is stored as 1 or 0.
     */
    protected ContentValues toContentValues(GiftInfo gift) {

        ContentValues values = new ContentValues();
        values.put("gid", gift.getId());
        values.put("gift_name", gift.getTitle());
        values.put("icon_url", gift.getIconUrl());
        values.put("key", gift.getKey());
        values.put("state", gift.getState());
        values.put("timestemp", gift.getTimestamp());
        values.put("use_range", gift.getDescription());
        values.put("surplus", gift.getSurplus());
        values.put("end_time", gift.getEndTime());
        values.put("obtain_time", gift.getTime());
        values.put("isreaded", gift.isRead() ? 1 : 0);
        values.put("game_package", gift.getPackageName());
        values.put("gift_type", gift.getGiftType());
        values.put("aid", gift.getStartTime());
        values.put("minsdk_ver", gift.getSortType());
        values.put("maxsdk_ver", gift.getMaxLevel());
        return values;
    }

    /**
     * A column missing from the cursor leaves its GiftInfo field at the default. surplus and
     * end_time are read through getString. isreaded counts as read only for the value 1, so any
     * other number reads as unread.
     */
    public GiftInfo fromCursor(Cursor cur) {
        int index;

        GiftInfo item = new GiftInfo();

        index = cur.getColumnIndex("gid");
        if (index != -1) {
            item.setId(cur.getString(index));
        }

        index = cur.getColumnIndex("gift_name");
        if (index != -1) {
            item.setTitle(cur.getString(index));
        }

        index = cur.getColumnIndex("icon_url");
        if (index != -1) {
            item.setIconUrl(cur.getString(index));
        }

        index = cur.getColumnIndex("key");
        if (index != -1) {
            item.setKey(cur.getString(index));
        }

        index = cur.getColumnIndex("state");
        if (index != -1) {
            item.setState(cur.getString(index));
        }

        index = cur.getColumnIndex("timestemp");
        if (index != -1) {
            item.setTimestamp(cur.getString(index));
        }

        index = cur.getColumnIndex("use_range");
        if (index != -1) {
            item.setDescription(cur.getString(index));
        }

        index = cur.getColumnIndex("surplus");
        if (index != -1) {
            item.setSurplus(cur.getString(index));
        }

        index = cur.getColumnIndex("end_time");
        if (index != -1) {
            item.setEndTime(cur.getString(index));
        }

        index = cur.getColumnIndex("obtain_time");
        if (index != -1) {
            item.setTime(cur.getLong(index));
        }

        index = cur.getColumnIndex("isreaded");
        if (index != -1) {
            item.setRead(cur.getInt(index) == 1);
        }

        index = cur.getColumnIndex("game_package");
        if (index != -1) {
            item.setPackageName(cur.getString(index));
        }

        index = cur.getColumnIndex("gift_type");
        if (index != -1) {
            item.setGiftType(cur.getInt(index));
        }
        index = cur.getColumnIndex("aid");
        if (index != -1) {
            item.setStartTime(cur.getInt(index));
        }

        index = cur.getColumnIndex("minsdk_ver");
        if (index != -1) {
            item.setSortType(cur.getInt(index));
        }

        index = cur.getColumnIndex("maxsdk_ver");
        if (index != -1) {
            item.setMaxLevel(cur.getInt(index));
        }

        return item;
    }

    /**
     * Each ALTER runs in its own try. If one throws, e.g. because its column already exists, the
     * error is only logged and the later ones still run. The Throwable catch also keeps Errors
     * from escaping the upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Only oldVer is checked; newVer plays no part in choosing which statements run.
        if (oldVer < 10) {
            try {
                execAlter(db, "alter table my_gifts add gift_type INTEGER default 2");
                execAlter(db, "alter table my_gifts add aid INTEGER");
                execAlter(db, "alter table my_gifts add minsdk_ver integer not null default 0");
                execAlter(db, "alter table my_gifts add maxsdk_ver ineger not null default 2147483647");
            } catch (Exception exception) {
                Logger.logThrowable(exception);
            } catch (Throwable throwable) {
                Logger.logThrowable(throwable);
            }
        }

    }

    /**
     * This per-statement catch is what lets onUpgrade move on to the next ALTER when one fails.
     * The failure is logged and never rethrown.
     */
    private static void execAlter(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Throwable throwable) {
            Logger.logThrowable(throwable);
        }
    }

}
