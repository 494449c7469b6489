/*
 * Persists behavior entries in the behavior_analysis table by reusing DownloadInfo2 as the
 * carrier: date travels in the title, time in the size and content in the url. The overrides
 * toContentValues and readRow delegate to toValues and toRecord, so those two must stay mirror
 * images of the same column-to-field mapping.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class BehaviorDao extends BaseDbDao {

    public static BehaviorDao instance;

    @Override
    protected ContentValues toContentValues(Object object) {
        // Casts without checking, so passing anything other than a DownloadInfo2 throws
        // ClassCastException.
        return toValues((DownloadInfo2) object);
    }

    @Override
    public Object readRow(Cursor cursor) {
        return toRecord(cursor);
    }

    /**
     * toValues never puts _id, so each write supplies only date, time and content.
     */
    private ColumnDef[] columns = new ColumnDef[]{ColumnDef.newPrimaryKeyColumn("_id", true),
            ColumnDef.newUniqueTextColumn("date", false, true).setEnabled(true),
            ColumnDef.newUniqueIntColumn("time",false, true),
            ColumnDef.newTextColumn("content")};

    /**
     * Lazily builds one shared instance; synchronized keeps two threads from creating two DAOs,
     * and only the context from the first call picks the helper.
     */
    public static synchronized BehaviorDao getInstance(Context context) {
        if (instance == null) {
            AbstractDBHelper helper = BehaviorDbHelper2.getInstance(context);
            instance = new BehaviorDao(helper);
        }
        return instance;
    }

    private BehaviorDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    public DownloadInfo2 toRecord(Cursor cursor) {
        // A BehaviorRecord is returned through the DownloadInfo2 type, filled with the same fields
        // toValues reads on the write side.
        DownloadInfo2 info = new BehaviorRecord();

        String date = cursor.getString(cursor.getColumnIndex("date"));
        info.setTitle(date);
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        info.setSize(time);
        String content = cursor.getString(cursor.getColumnIndex("content"));
        info.setUrl(content);
        return info;
    }

    protected ContentValues toValues(DownloadInfo2 info) {
        ContentValues values = new ContentValues();
        values.put("date", info.getTitle());
        values.put("time", info.getSize());
        values.put("content", info.getUrl());
        return values;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A version change is handled by deleting every row of the table rather than converting
        // it, so stored behavior data does not survive an upgrade.
        sqLiteDatabase.delete(getTableName(), null, null);
    }

    @Override
    protected String getTableName() {
        return "behavior_analysis";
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
