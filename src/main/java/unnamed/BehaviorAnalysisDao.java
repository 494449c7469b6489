package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * Rows of behavior_analysis in the BehaviorDbHelper database, carried in AccountInfo fields.
 */
public class BehaviorAnalysisDao extends BaseDbDao {

  public static BehaviorAnalysisDao instance;
  private ColumnDef[] columns = {
      ColumnDef.newPrimaryKeyColumn("_id", true),
      ColumnDef.newUniqueTextColumn("date", false, true).setEnabled(true),
      ColumnDef.newUniqueIntColumn("time", false, true),
      ColumnDef.newTextColumn("content")
  };

  /**
   * {@inheritDoc}
   */
  @Override
  protected ContentValues toContentValues(Object record) {
    return recordToValues((AccountInfo) record);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object readRow(Cursor cursor) {
    return cursorToRecord(cursor);
  }

  /**
   * Get an instance object of this class.
   *
   * @param context
   *          The Context instance.
   * @return The BehaviorAnalysisDao instance.
   */
  public static synchronized BehaviorAnalysisDao getInstance(Context context) {
    if (instance == null) {
      AbstractDBHelper dbHelper = BehaviorDbHelper.getInstance(context);
      instance = new BehaviorAnalysisDao(dbHelper);
    }
    return instance;
  }

  private BehaviorAnalysisDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Get a record from cursor.
   *
   * @param cursor
   *          The Cursor instance.
   * @return The AccountInfo instance representing the record.
   */
  public AccountInfo cursorToRecord(Cursor cursor) {
    AccountInfo account = new AccountInfo();
    // No column index is checked here, so the cursor must contain date, time and content. The
    // pairing of date with name, time with lastLoginTime and content with nickname must match
    // recordToValues.
    account.setName(cursor.getString(cursor.getColumnIndex("date")));
    account.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("time")));
    account.setNickname(cursor.getString(cursor.getColumnIndex("content")));
    return account;
  }

  /**
   * Convert a AccountInfo instance to ContentValues.
   *
   * @param account
   *          The AccountInfo instance.
   * @return The ContentValues instance.
   */
  protected ContentValues recordToValues(AccountInfo account) {
    ContentValues values = new ContentValues();
    values.put("date", account.getName());
    values.put("time", account.getLastLoginTime());
    values.put("content", account.getNickname());
    return values;
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Upgrading empties the table instead of migrating it, so rows stored before the upgrade are
    // lost.
    db.delete(getTableName(), null, null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getTableName() {
    return "behavior_analysis";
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
