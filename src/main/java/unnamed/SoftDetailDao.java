/*
 * Stores FileMapEntry records in the softdetail table on LegacyDbHelper, one text column per
 * field: category, vendor, Chinese and English names, package name and trash file path. The lazily
 * created singleton lets BaseDbDao write rows through toContentValues and read them through
 * readRow. Those two hand off to toValues and readDetail.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class SoftDetailDao extends BaseDbDao {

    /**
     * These camelCase names are the same literals used in readDetail and toValues, so renaming a
     * column means changing all three places.
     */
    private ColumnDef[] columns = new ColumnDef[]{
            ColumnDef.newPrimaryKeyColumn("_id", true),
            ColumnDef.newUniqueTextColumn("category", false, false).setEnabled(true),
            ColumnDef.newUniqueTextColumn("vendor", false, false),
            ColumnDef.newUniqueTextColumn("softChinesename", false, false),
            ColumnDef.newUniqueTextColumn("softEnglishname", false, false),
            ColumnDef.newUniqueTextColumn("packageName", false, false),
            ColumnDef.newUniqueTextColumn("trashFilePath", false, false)
    };

    private static SoftDetailDao instance;

    public SoftDetailDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Creates the instance on LegacyDbHelper on the first call; later calls ignore their Context.
     */
    public static synchronized SoftDetailDao getInstance(Context context) {
        if (instance == null) {
            LegacyDbHelper assistDbHelper = LegacyDbHelper.getInstance(context);
            instance = new SoftDetailDao(assistDbHelper);
        }
        return instance;

    }

    /**
     * The -1 checks skip missing columns, so a partial projection still yields an entry with the
     * remaining fields set.
     */
    public FileMapEntry readDetail(Cursor cursor) {
        FileMapEntry softDetailInfo = new FileMapEntry();
        int idx = cursor.getColumnIndex("category");
        if (idx != -1) {
            softDetailInfo.setCategory(cursor.getString(idx));
        }

        idx = cursor.getColumnIndex("vendor");
        if (idx != -1) {
            softDetailInfo.setVendor(cursor.getString(idx));
        }

        idx = cursor.getColumnIndex("softChinesename");
        if (idx != -1) {
            softDetailInfo.setSoftChineseName(cursor.getString(idx));
        }
        idx = cursor.getColumnIndex("softEnglishname");
        if (idx != -1) {
            softDetailInfo.setSoftEnglishName(cursor.getString(idx));
        }
        idx = cursor.getColumnIndex("packageName");
        if (idx != -1) {
            softDetailInfo.setPackageName(cursor.getString(idx));
        }
        idx = cursor.getColumnIndex("trashFilePath");
        if (idx != -1) {
            softDetailInfo.setTrashFilePath(cursor.getString(idx));
        }
        return softDetailInfo;
    }

    /**
     * Every field is put, including null ones, while _id is not.
     */
    protected ContentValues toValues(FileMapEntry softDetailInfo) {
        ContentValues values = new ContentValues();

        values.put("category", softDetailInfo.getCategory());

        values.put("vendor", softDetailInfo.getVendor());

        values.put("softChinesename", softDetailInfo.getSoftChineseName());

        values.put("softEnglishname", softDetailInfo.getSoftEnglishName());

        values.put("packageName", softDetailInfo.getPackageName());

        values.put("trashFilePath", softDetailInfo.getTrashFilePath());

        return values;
    }

    @Override
    protected ContentValues toContentValues(Object entityBean) {
        return toValues((FileMapEntry) entityBean);
    }

    @Override
    public Object readRow(Cursor cursor) {
        return readDetail(cursor);
    }

    @Override
    protected String getTableName() {
        return "softdetail";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
