/*
 * Persists per-package update settings in the update_settings table of the AssetDbHelper database,
 * mapping each row to a TimeSlotInfo. pkg_name maps to the TimeSlotInfo name, setting_time to its
 * start time and silent_duration to its end time. settingToValues and cursorToSetting apply this
 * mapping in each direction, and the toContentValues and readRow overrides delegate to them.
 * getInstance lazily creates the one shared instance, and the schema stays at version 1 with an
 * empty onUpgrade.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class UpdateSettingsDao extends BaseDbDao {
  private static UpdateSettingsDao instance;
  /**
   * No primary key column is declared for this table; setting_time and silent_duration default to
   * 0 when an insert omits them.
   */
  private ColumnDef[] columns = {
      ColumnDef.newTextColumn("pkg_name"),
      ColumnDef.newIntColumnWithDefault("setting_time",false, true, 0),
      ColumnDef.newIntColumnWithDefault("silent_duration", false, true, 0)};

  /**
   * {@inheritDoc}
   */
  @Override
  protected ContentValues toContentValues(Object item) {
    return settingToValues((TimeSlotInfo) item);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object readRow(Cursor cursor) {
    return cursorToSetting(cursor);
  }

  private UpdateSettingsDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Get an instance object of this class.
   *
   * @param context
   *          The context.
   * @return The instance object.
   */
  public static synchronized UpdateSettingsDao getInstance(Context context) {
    // Synchronized so two threads cannot both create the DAO; the Context matters only on the
    // first call.
    if (instance == null) {
      AbstractDBHelper dbHelper = AssetDbHelper.getInstance(context);
      instance = new UpdateSettingsDao(dbHelper);
    }
    return instance;
  }

  /**
   * Get a setting info from cursor.
   *
   * @param cursor
   *          A Cursor instance.
   * @return The corresponding record.
   */
  public TimeSlotInfo cursorToSetting(Cursor cursor) {
    TimeSlotInfo setting = new TimeSlotInfo();

    // Absent columns (index -1) are skipped, so a projection without silent_duration leaves the
    // end time at its default.
    int columnIndex = cursor.getColumnIndex("pkg_name");
    if (columnIndex != -1) {
      setting.setName((cursor.getString(columnIndex)));
    }

    columnIndex = cursor.getColumnIndex("setting_time");
    if (columnIndex != -1) {
      setting.setStartTime(cursor.getLong(columnIndex));
    }

    columnIndex = cursor.getColumnIndex("silent_duration");
    if (columnIndex != -1) {
      setting.setEndTime(cursor.getLong(columnIndex));
    }

    return setting;
  }

  /**
   * Convert setting info to ContentValues.
   *
   * @param settings
   *          A TimeSlotInfo instance.
   * @return The corresponding ContentValues instance.
   */
  protected ContentValues settingToValues(TimeSlotInfo settings) {
    ContentValues values = new ContentValues();
    values.put("pkg_name", settings.getName());
    values.put("setting_time", settings.getStartTime());
    values.put("silent_duration", settings.getEndTime());
    return values;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getTableName() {
    return "update_settings";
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
