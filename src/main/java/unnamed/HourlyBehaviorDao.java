package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * A behaviour table of the BehaviorDbHelper database holding, per date and hour, that hour's
 * records as JSON text. Rows are DownloadInfo2, with the date in title, the hour in size and the
 * JSON in url, as BehaviorDao stores them.
 */
public abstract class HourlyBehaviorDao extends BaseDbDao {

  private ColumnDef[] columns = {
      ColumnDef.newPrimaryKeyColumn("_id", true),
      ColumnDef.newUniqueTextColumn("date", false, true).setEnabled(true),
      ColumnDef.newUniqueIntColumn("time", false, true),
      ColumnDef.newTextColumn("content")
  };

  protected HourlyBehaviorDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  @Override
  public Object readRow(Cursor cursor) {
    DownloadInfo2 row = new DownloadInfo2();
    row.setTitle(cursor.getString(cursor.getColumnIndex("date")));
    row.setSize(cursor.getLong(cursor.getColumnIndex("time")));
    row.setUrl(cursor.getString(cursor.getColumnIndex("content")));
    return row;
  }

  @Override
  protected ContentValues toContentValues(Object item) {
    DownloadInfo2 row = (DownloadInfo2) item;
    ContentValues values = new ContentValues();
    values.put("date", row.getTitle());
    values.put("time", row.getSize());
    values.put("content", row.getUrl());
    return values;
  }

  /**
   * Like the other behaviour tables, a schema change empties the table.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.delete(getTableName(), null, null);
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
