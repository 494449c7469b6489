/*
 * Keeps pairs of package name and aid in the package_aid table, using FileEntry to carry them: the
 * path field holds the package name and lastModified holds the aid. A single instance is created
 * lazily from the context. The base class reaches the converters through toContentValues(Object)
 * and readRow.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class PackageAidDao extends BaseDbDao {

    private static PackageAidDao instance;

    /**
     * The converters below use these same column names, so a rename here must be made there as
     * well.
     */
    private ColumnDef[] columns = new ColumnDef[]{
            ColumnDef.newPrimaryKeyColumn("_id", true),
            ColumnDef.newTextColumn("package_name"),
            ColumnDef.newUniqueIntColumn("aid", false, true)
    };

    @Override
    protected ContentValues toContentValues(Object entity) {
        // The cast throws ClassCastException for anything other than a FileEntry.
        return toContentValues((FileEntry) entity);
    }

    @Override
    public Object readRow(Cursor cur) {
        return fromCursor(cur);
    }

    private PackageAidDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    public synchronized static PackageAidDao getInstance(Context context) {
        if (instance == null) {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new PackageAidDao(dbHelper);
        }
        return instance;
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    /**
     * _id is not put, so this conversion never sets the primary key.
     */
    protected ContentValues toContentValues(FileEntry entry) {
        ContentValues values = new ContentValues();

        values.put("package_name", entry.getPath());
        values.put("aid", entry.getLastModified());
        return values;
    }

    /**
     * A cursor without one of the columns leaves the matching FileEntry field at its default.
     */
    public FileEntry fromCursor(Cursor cur) {
        int index;

        FileEntry item = new FileEntry();

        index = cur.getColumnIndex("package_name");
        if (index != -1) {
            item.setPath(cur.getString(index));
        }

        index = cur.getColumnIndex("aid");
        if (index != -1) {
            item.setLastModified(cur.getLong(index));
        }
        return item;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected String getTableName() {
        return "package_aid";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
