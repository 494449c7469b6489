package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 *  For recording the deleted banners.
 */
public class DeletedBannerDao2 extends BaseDbDao {

  private static DeletedBannerDao2 instance;
  /**
   * The aid column holds the BaseInfo package name in both directions. The source column is also
   * added by onUpgrade, so rows that existed before it was added read back as 0.
   */
  private ColumnDef[] columns = {
      ColumnDef.newPrimaryKeyColumn("_id", true),
      ColumnDef.newUniqueTextColumn("aid", false, true).setEnabled(true),
      ColumnDef.newIntColumn("time"),
      ColumnDef.newIntColumn("source")
  };

  /**
   * {@inheritDoc}
   */
  @Override
  protected ContentValues toContentValues(Object banner) {
    return bannerToValues((BaseInfo) banner);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object readRow(Cursor cursor) {
    return cursorToBanner(cursor);
  }

  private DeletedBannerDao2(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Get an instance object of this class.
   *
   * @param context
   *          The Context instance.
   * @return The instance object.
   */
  public static synchronized DeletedBannerDao2 getInstance(Context context) {
    if (instance == null) {
      AbstractDBHelper dbHelper = AnzhiDbHelper.getInstance(context);
      instance = new DeletedBannerDao2(dbHelper);
    }
    return instance;
  }

  /**
   * Get a record from cursor that point to a record of a table.
   *
   * @param cursor
   *          The Cursor instance.
   * @return The corresponding record instance.
   */
  public BaseInfo cursorToBanner(Cursor cursor) {
    BaseInfo banner = new BaseInfo();
    int columnIndex = cursor.getColumnIndex("aid");
    if (columnIndex != -1) {
      banner.setPackageName((cursor.getString(columnIndex)));
    }

    columnIndex = cursor.getColumnIndex("time");
    if (columnIndex != -1) {
      banner.setTimestamp(cursor.getLong(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("source");
    if (columnIndex != -1) {
      // source is read into the BaseInfo type field, and bannerToValues writes it back from
      // getType().
      banner.setType(cursor.getInt(columnIndex));
    }
    return banner;
  }

  /**
   * Convert a BaseInfo instance to ContentValues.
   *
   * @param deletedBanner
   *          The BaseInfo instance.
   * @return The ContentValues instance.
   */
  protected ContentValues bannerToValues(BaseInfo deletedBanner) {
    ContentValues values = new ContentValues();
    values.put("aid", deletedBanner.getPackageName());
    values.put("time", deletedBanner.getTimestamp());
    values.put("source", deletedBanner.getType());
    return values;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getTableName() {
    return "deleted_banner_new";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ColumnDef[] getColumns() {
    return columns;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getVersion() {
    // With version 8, the onUpgrade test newVersion < 10 holds, so the column-adding step runs on
    // upgrade. A value of 10 or more skips it.
    return 8;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
      final int newVersion) {
    if (newVersion < 10) {
      try {
        // SQLite needs a default when adding a NOT NULL column, so existing rows get source 0. If
        // the column already exists, the statement throws; the error is logged and the upgrade
        // goes on.
        db.execSQL("alter table deleted_banner_new add source integer not null default 0");
      } catch (Exception e) {
        Logger.logException(e);
      }
    }
  }

}
