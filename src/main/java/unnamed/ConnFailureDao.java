package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * conn_failure rows in the BehaviorDbHelper database, read and written as ConnFailureRecord.
 */
public class ConnFailureDao extends BaseDbDao {

  private static ConnFailureDao instance;
  /**
   * _id is a plain text column here, not a generated key. recordToValues writes it from getId(),
   * so the caller supplies each row's id.
   */
  private ColumnDef[] columns = {
      ColumnDef.newTextColumn("_id"),
      ColumnDef.newTextColumn("device_id"),
      ColumnDef.newUniqueTextColumn("imsi", false, true),
      ColumnDef.newTextColumn("net_type"),
      ColumnDef.newTextColumn("extra_net_info"),
      ColumnDef.newUniqueIntColumn("times", false, true),
  };

  /**
   * {@inheritDoc}
   */
  @Override
  protected ContentValues toContentValues(Object record) {
    return recordToValues((ConnFailureRecord) record);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object readRow(Cursor cursor) {
    return cursorToRecord(cursor);
  }

  private ConnFailureDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Get an instance object of this class.
   *
   * @param context
   *          The Context instance.
   * @return The instance object.
   */
  public static synchronized ConnFailureDao getInstance(Context context) {
    if (instance == null) {
      AbstractDBHelper dbHelper = BehaviorDbHelper.getInstance(context);
      instance = new ConnFailureDao(dbHelper);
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
  public ConnFailureRecord cursorToRecord(Cursor cursor) {
    ConnFailureRecord record = new ConnFailureRecord();
    // No column index is checked, so the cursor must include all six columns. A partial projection
    // would pass -1 to the cursor getters.
    record.setId((cursor.getString(cursor.getColumnIndex("_id"))));
    record.setDeviceId((cursor.getString(cursor.getColumnIndex("device_id"))));
    record.setImsi((cursor.getString(cursor.getColumnIndex("imsi"))));
    record.setNetType((cursor.getString(cursor.getColumnIndex("net_type"))));
    record.setExtraNetInfo((cursor.getString(cursor.getColumnIndex("extra_net_info"))));
    record.setTimes((cursor.getInt(cursor.getColumnIndex("times"))));
    return record;
  }

  /**
   * Convert a ConnFailureRecord instance to ContentValues.
   *
   * @param record
   *          The ConnFailureRecord instance.
   * @return The ContentValues instance.
   */
  protected ContentValues recordToValues(ConnFailureRecord record) {
    ContentValues values = new ContentValues();
    // Unlike the other tables in this package, the id is part of the written values.
    values.put("_id", record.getId());
    values.put("device_id", record.getDeviceId());
    values.put("imsi", record.getImsi());
    values.put("net_type", record.getNetType());
    values.put("extra_net_info", record.getExtraNetInfo());
    values.put("times", record.getTimes());
    return values;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
      final int newVersion) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getTableName() {
    return "conn_failure";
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
    return 1;
  }
}
