/*
 * Maps DownloadInfo objects to and from rows of the bookshelf table through the BaseDbDao hooks:
 * when the base class writes it calls toContentValues(Object), and when it reads it calls readRow,
 * and each forwards to the typed converter here. One instance is kept in a static field and
 * created lazily over the shared database helper. last_access_time is written only by
 * updateAccessTime; toContentValues never sets it and fromCursor never reads it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.DownloadInfo;

public class BookshelfDao extends BaseDbDao {

    private static BookshelfDao instance;

    /**
     * Schema returned to the base class by getColumns. The converters look columns up by name, so
     * reordering entries here does not affect them, but a renamed column must be renamed in both
     * converters too.
     */
    private ColumnDef[] columns = new ColumnDef[]{
            ColumnDef.newPrimaryKeyColumn("_id", true),
            ColumnDef.newIntColumn("aid").setEnabled(true),
            ColumnDef.newTextColumn("name"),
            ColumnDef.newTextColumn("package_name").setEnabled(true),
            ColumnDef.newTextColumn("version_name"),
            ColumnDef.newIntColumn("version_code"),
            ColumnDef.newIntColumn("size"),
            ColumnDef.newTextColumn("icon_url"),
            ColumnDef.newTextColumn("author"),
            ColumnDef.newTextColumn("brief_description"),
            ColumnDef.newIntColumn("last_access_time")
    };

    @Override
    protected ContentValues toContentValues(Object entity) {
        // The cast throws ClassCastException for anything other than a DownloadInfo.
        return toContentValues((DownloadInfo) entity);
    }

    @Override
    public Object readRow(Cursor cur) {
        return fromCursor(cur);
    }

    public BookshelfDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Synchronized on the class so that concurrent first calls cannot create two instances. The
     * context is used only on the call that creates the instance.
     */
    public static synchronized BookshelfDao getInstance(Context context) {
        if (instance == null) {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new BookshelfDao(dbHelper);
        }
        return instance;
    }

    /**
     * Each column is read only when the cursor has it, because getColumnIndex returns -1
     * otherwise. A narrower projection therefore leaves the missing fields at their DownloadInfo
     * defaults. author is read into versionName2 and brief_description into downloadUrl, as
     * toContentValues writes them.
     */
    public DownloadInfo fromCursor(Cursor cur) {
        int index;
        DownloadInfo item = new DownloadInfo();
        index = cur.getColumnIndex("aid");
        if (index != -1) {
            item.setBytesDownloaded(cur.getLong(index));
        }
        index = cur.getColumnIndex("name");
        if (index != -1) {
            item.setAppName(cur.getString(index));
        }

        index = cur.getColumnIndex("package_name");
        if (index != -1) {
            item.setPackageName(cur.getString(index));
        }

        index = cur.getColumnIndex("version_code");
        if (index != -1) {
            item.setVersionCode(cur.getInt(index));
        }
        index = cur.getColumnIndex("version_name");
        if (index != -1) {
            item.setVersionName(cur.getString(index));
        }

        index = cur.getColumnIndex("icon_url");
        if (index != -1) {
            item.setIconUrl(cur.getString(index));
        }
        index = cur.getColumnIndex("author");
        if (index != -1) {
            item.setVersionName2(cur.getString(index));
        }
        index = cur.getColumnIndex("brief_description");
        if (index != -1) {
            item.setDownloadUrl(cur.getString(index));
        }

        index = cur.getColumnIndex("size");
        if (index != -1) {
            item.setFileSize(cur.getLong(index));
        }
        return item;
    }

    /**
     * Neither _id nor last_access_time is put, so an update built from these values leaves the
     * stored access time as it is.
     */
    protected ContentValues toContentValues(DownloadInfo perm) {
        ContentValues values = new ContentValues();

        values.put("aid", perm.getAid());
        values.put("name", perm.getAppName());
        values.put("package_name", perm.getPackageName());
        values.put("version_code", perm.getVersionCode());
        values.put("version_name", perm.getVersionName());
        values.put("icon_url", perm.getIconUrl());
        values.put("author", perm.getVersionName2());
        values.put("brief_description", perm.getDownloadUrl());
        values.put("size", perm.getSize());
        return values;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    }

    @Override
    protected String getTableName() {
        return "bookshelf";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    /**
     * aid is numeric, so it is concatenated without quotes; for example, aid 42 gives the clause
     * aid=42. last_access_time is set to System.currentTimeMillis() on every matching row.
     */
    public int updateAccessTime(long aid) {
        return updateColumns("aid=" + aid, new String[]{"last_access_time"}, new Object[]{
                System.currentTimeMillis()});
    }

}
