/*
 * Persists AppInfo records (aid, package name, version code) in the task_downsofts table through
 * BaseDbDao, which converts rows and objects by calling readRow and toContentValues, and these
 * delegate to cursorToAppInfo and appInfoToValues. getInstance lazily creates one shared instance
 * on top of the shared database helper. saveAppInfo is the write path: it updates the row whose
 * aid matches, or else trims the table once it holds 5000 or more rows and then inserts.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.AppInfo;

public class AppInfoDao extends BaseDbDao
{

    /**
     * Schema handed to the base class through getColumns; the column names must match those read
     * in cursorToAppInfo and written in appInfoToValues.
     */
    private ColumnDef[] columns =
    {
        ColumnDef.newPrimaryKeyColumn("_id", true), ColumnDef.newUniqueIntColumn("aid", false, true), ColumnDef.newTextColumn("package_name"), ColumnDef.newUniqueIntColumn("package_version", false, true)
    };

    @Override
    protected ContentValues toContentValues(Object object)
    {
        return appInfoToValues((AppInfo)object);
    }

    @Override
    public Object readRow(Cursor cursor)
    {
        return cursorToAppInfo(cursor);
    }

    private AppInfoDao(AbstractDBHelper helper)
    {
        super(helper);
    }

    private static AppInfoDao instance;

    public static AppInfoDao getInstance(Context context)
    {
        // No locking here; only the first call's context reaches the helper, and contexts passed
        // once the instance exists are not used.
        if (instance == null)
        {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new AppInfoDao(dbHelper);
        }
        return instance;
    }

    public AppInfo cursorToAppInfo(Cursor cursor)
    {
        AppInfo appInfo = new AppInfo();
        // Each column is looked up by name and skipped when absent (-1), so a cursor with a
        // partial projection yields an AppInfo with only those fields set.
        int index = cursor.getColumnIndex("aid");
        if (index != -1)
            appInfo.setAid(cursor.getInt(index));
        index = cursor.getColumnIndex("package_name");
        if (index != -1)
            appInfo.setPackageName(cursor.getString(index));
        index = cursor.getColumnIndex("package_version");
        if (index != -1)
            appInfo.setVersionCode(cursor.getInt(index));
        return appInfo;
    }

    protected ContentValues appInfoToValues(AppInfo appInfo)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("aid", Long.valueOf(appInfo.getAid()));
        initialValues.put("package_name", appInfo.getPackageName());
        initialValues.put("package_version", Integer.valueOf(appInfo.getVersionCode()));
        return initialValues;
    }

    @Override
    protected String getTableName()
    {
        return "task_downsofts";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    protected ColumnDef[] getColumns()
    {
        return columns;
    }

    @Override
    public int getVersion()
    {
        return 13;
    }

    public void saveAppInfo(AppInfo info)
    {
        // The same aid clause drives both the existence check and updateWhere, so a known aid is
        // overwritten in place rather than inserted again.
        String clause = "aid = " + info.getAid();
        AppInfo existAppInfo = (AppInfo)findFirst(clause);
        if (existAppInfo == null)
        {
            String queryString = "SELECT COUNT(*) as cnt FROM " + getTableName();
            Cursor cursor = rawQuery2(queryString);
            if (cursor != null)
            {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("cnt");
                // Trimming only happens on the insert path. With 5000 rows, the query below lists
                // the 2500 lowest _id values, reads the last of them, and deletes every row whose
                // _id is smaller.
                if (index != -1 && cursor.getInt(index) >= 5000)
                {
                    cursor.close();
                    // 超过上限时删除最早的一半记录
                    String deleteString = "select * from " + getTableName() + " order by _id asc limit " + 5000 / 2;
                    Cursor oldestRows = rawQuery2(deleteString);
                    if (oldestRows != null)
                    {
                        oldestRows.moveToLast();
                        index = oldestRows.getColumnIndex("_id");
                        if (index != -1)
                        {
                        	int id = oldestRows.getInt(index);
                            oldestRows.close();
                            deleteString = "delete from " + getTableName() + " where _id<" + id;
                            execInTransaction(deleteString);
                        }
                    }
                }
                // The insert sits inside the cursor null check, so nothing is written when the
                // count query returns no cursor.
                insert(info);
            }
        }
        else
        {
        	Logger.logError(existAppInfo.getPackageName() + "--" + existAppInfo.getAid());
            updateWhere(info, clause);
        }
    }

}
