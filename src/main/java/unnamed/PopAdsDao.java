/*
 * Stores pop-up ad entries as AppUpdateInfo2 objects in the pop_ads table, mapping nineteen
 * columns to that class's fields in both directions. The mapping does not follow the names:
 * icon_url holds the title, ads_title the icon URL, package_name the extra text, and page_name the
 * package name. fromCursor reads each column into the setter that pairs with the getter
 * toContentValues took it from. The single instance can be created either from a database helper
 * or from a context.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class PopAdsDao extends BaseDbDao {

    private static PopAdsDao instance;

    /**
     * ads_id and type are both declared through newUniqueIntColumn with the same flags. The
     * converters find every column here by name, so a rename must be made in both of them.
     */
    private ColumnDef[] columns = new ColumnDef[]{
            ColumnDef.newPrimaryKeyColumn("_id", true),
            ColumnDef.newUniqueIntColumn("ads_id", false, true),
            ColumnDef.newUniqueIntColumn("type", false, true),

            ColumnDef.newTextColumn("app_name"),
            ColumnDef.newTextColumn("package_name"),
            ColumnDef.newTextColumn("icon_url"),
            ColumnDef.newTextColumn("ads_title"),
            ColumnDef.newTextColumn("click_url"),
            ColumnDef.newIntColumn("opt_flag"),
            ColumnDef.newTextColumn("launch_path"),

            ColumnDef.newIntColumn("app_id"),
            ColumnDef.newIntColumn("subject_id"),
            ColumnDef.newTextColumn("subject_name"),
            ColumnDef.newIntColumn("activity_id"),

            ColumnDef.newIntColumn("action_info"),
            ColumnDef.newTextColumn("page_name"),
            ColumnDef.newIntColumn("open_browser_type"),

            ColumnDef.newIntColumn("version_code"),
            ColumnDef.newIntColumnWithDefault("begin_time", false, false, 0),
            ColumnDef.newIntColumnWithDefault("end_time", false, false, 0)

    };

    @Override
    protected ContentValues toContentValues(Object entity) {
        // The cast throws ClassCastException for anything other than an AppUpdateInfo2.
        return toContentValues((AppUpdateInfo2) entity);
    }

    @Override
    public Object readRow(Cursor cur) {
        return fromCursor(cur);
    }

    private PopAdsDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Synchronized on the class. Once an instance exists, the helper passed in is ignored and the
     * existing instance is returned, so the first caller decides which helper the DAO uses.
     */
    public synchronized static PopAdsDao getInstance(AbstractDBHelper dbHelper) {
        if (instance == null) {
            instance = new PopAdsDao(dbHelper);
        }

        return instance;
    }

    /**
     * Delegates to the helper overload. Both overloads are static synchronized on the same class
     * lock, and Java monitors are reentrant, so the nested call does not block. The helper is
     * fetched from the context only while instance is still null.
     */
    public synchronized static PopAdsDao getInstance(Context context) {
        if (instance == null) {
            instance = getInstance(AnzhiDbHelper.getInstance(context));
        }

        return instance;
    }

    /**
     * Each column is read only when the cursor has it, so a column missing from the projection
     * leaves that AppUpdateInfo2 field at its default. app_id, subject_id and activity_id are read
     * with getLong into the start, expire and create times. begin_time and end_time go into the
     * file size and cache time.
     */
    public AppUpdateInfo2 fromCursor(Cursor cur) {
        int index;

        AppUpdateInfo2 item = new AppUpdateInfo2();

        index = cur.getColumnIndex("ads_id");
        if (index != -1) {
            item.setTaskId(cur.getLong(index));
        }

        index = cur.getColumnIndex("type");
        if (index != -1) {
            item.setType(cur.getInt(index));
        }

        index = cur.getColumnIndex("app_name");
        if (index != -1) {
            item.setName(cur.getString(index));
        }

        index = cur.getColumnIndex("package_name");
        if (index != -1) {
            item.setExtra(cur.getString(index));
        }

        index = cur.getColumnIndex("icon_url");
        if (index != -1) {
            item.setTitle(cur.getString(index));
        }

        index = cur.getColumnIndex("ads_title");
        if (index != -1) {
            item.setIconUrl(cur.getString(index));
        }

        index = cur.getColumnIndex("click_url");
        if (index != -1) {
            item.setUrl(cur.getString(index));
        }

        index = cur.getColumnIndex("opt_flag");
        if (index != -1) {
            item.setOptFlag(cur.getInt(index));
        }

        index = cur.getColumnIndex("launch_path");
        if (index != -1) {
            item.setLaunchPath(cur.getString(index));
        }

        index = cur.getColumnIndex("app_id");
        if (index != -1) {
            item.setStartTime(cur.getLong(index));
        }

        index = cur.getColumnIndex("subject_id");
        if (index != -1) {
            item.setExpireTime(cur.getLong(index));
        }

        index = cur.getColumnIndex("subject_name");
        if (index != -1) {
            item.setSummary(cur.getString(index));
        }

        index = cur.getColumnIndex("activity_id");
        if (index != -1) {
            item.setCreateTime(cur.getLong(index));
        }
        index = cur.getColumnIndex("action_info");
        if (index != -1) {
            item.setActionInfo(cur.getString(index));
        }
        index = cur.getColumnIndex("page_name");
        if (index != -1) {
            item.setPackageName(cur.getString(index));
        }
        index = cur.getColumnIndex("open_browser_type");
        if (index != -1) {
            item.setSortIndex(cur.getInt(index));
        }
        index = cur.getColumnIndex("version_code");
        if (index != -1) {
            item.setStateCode(cur.getInt(index));
        }
        index = cur.getColumnIndex("begin_time");
        if (index != -1) {
            item.setFileSize(cur.getLong(index));
        }
        index = cur.getColumnIndex("end_time");
        if (index != -1) {
            item.setCacheTime(cur.getLong(index));
        }
        return item;
    }

    /**
     * _id is not put. The put order differs from the schema order, which has no effect because
     * ContentValues is keyed by column name.
     */
    protected ContentValues toContentValues(AppUpdateInfo2 perm) {
        ContentValues values = new ContentValues();

        values.put("ads_id", perm.getTaskId());
        values.put("type", perm.getType());
        values.put("app_name", perm.getName());
        values.put("package_name", perm.getExtra());
        values.put("icon_url", perm.getTitle());
        values.put("ads_title", perm.getIconUrl());
        values.put("click_url", perm.getUrl());
        values.put("action_info", perm.getActionInfo());
        values.put("page_name", perm.getPackageName());
        values.put("activity_id", perm.getCreateTime());
        values.put("app_id", perm.getStartTime());
        values.put("launch_path", perm.getLaunchPath());
        values.put("open_browser_type", perm.getSortIndex());
        values.put("opt_flag", perm.getOptFlag());
        values.put("subject_id", perm.getExpireTime());
        values.put("subject_name", perm.getSummary());
        values.put("version_code", perm.getStateCode());
        values.put("begin_time", perm.getFileSize());
        values.put("end_time", perm.getCacheTime());
        return values;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

    }

    @Override
    protected String getTableName() {
        return "pop_ads";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    @Override
    public int getVersion() {
        return 3;
    }

}
