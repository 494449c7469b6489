package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * traffic_analysis rows in the BehaviorDbHelper database: per date and hour, the network traffic of that hour as
 * JSON text. Rows are DownloadInfo2, with the date in title, the hour in size and the JSON in url,
 * as BehaviorDao stores them.
 */
public class TrafficDao extends BaseDbDao {

  private static TrafficDao instance;

  private ColumnDef[] columns = {
      ColumnDef.newPrimaryKeyColumn("_id", true),
      ColumnDef.newUniqueTextColumn("date", false, true).setEnabled(true),
      ColumnDef.newUniqueIntColumn("time", false, true),
      ColumnDef.newTextColumn("content")
  };

  private TrafficDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  public static synchronized TrafficDao getInstance(Context context) {
    if (instance == null) {
      instance = new TrafficDao(BehaviorDbHelper.getInstance(context));
    }
    return instance;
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
  protected ContentValues toContentValues(Object obj) {
    DownloadInfo2 row = (DownloadInfo2) obj;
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
  protected String getTableName() {
    return "traffic_analysis";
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
