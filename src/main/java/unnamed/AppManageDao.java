package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.InstalledAppInfo;

import java.util.List;

/**
 * Keeps InstalledAppInfo records in the app_manage table of the AnzhiDbHelper database.
 */
public class AppManageDao extends BaseDbDao {

  private static AppManageDao instance;
  /**
   * "verson_name" is spelled the same way here, in cursorToAppInfo and in appInfoToValues. All
   * three must stay in step with the stored table.
   */
  private ColumnDef[] columns = {
      ColumnDef.newPrimaryKeyColumn("_id", true),
      ColumnDef.newUniqueIntColumn("aid", false, true),
      ColumnDef.newUniqueTextColumn("package_name", false, true),
      ColumnDef.newUniqueIntColumn("version_code", false, true),
      ColumnDef.newUniqueTextColumn("verson_name", false, true),
      ColumnDef.newIntColumn("install_time"),
      ColumnDef.newUniqueTextColumn("app_name", false, false)
  };

  @Override
  protected ContentValues toContentValues(Object appInfo) {
    return appInfoToValues((InstalledAppInfo) appInfo);
  }

  @Override
  public Object readRow(Cursor cursor) {
    return cursorToAppInfo(cursor);
  }

  /**
   * Get an instance of this class.
   *
   * @param context
   *          the context instance.
   * @return the AppManageDao instance.
   */
  public static synchronized AppManageDao getInstance(Context context) {
    if (instance == null) {
      AbstractDBHelper dbHelper = AnzhiDbHelper.getInstance(context);
      instance = new AppManageDao(dbHelper);
    }
    return instance;
  }

  private AppManageDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Get the app info object by the current record of the cursor.
   * @param cursor
   *          a cursor instance.
   * @return the InstalledAppInfo instance contain the corresponding info of cursor.
   */
  public InstalledAppInfo cursorToAppInfo(Cursor cursor) {
    InstalledAppInfo appInfo = new InstalledAppInfo();
    int columnIndex = cursor.getColumnIndex("aid");
    if (columnIndex != -1) {
      appInfo.setAid(cursor.getLong(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("package_name");
    if (columnIndex != -1) {
      appInfo.setPackageName((cursor.getString(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("version_code");
    if (columnIndex != -1) {
      appInfo.setVersionCode(cursor.getInt(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("verson_name");
    if (columnIndex != -1) {
      appInfo.setVersionName((cursor.getString(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("install_time");
    if (columnIndex != -1) {
      // install_time is carried in the createTime field in both directions.
      appInfo.setCreateTime(cursor.getLong(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("app_name");
    if (columnIndex != -1) {
      appInfo.setAppName((cursor.getString(columnIndex)));
    }
    return appInfo;
  }

  /**
   * Convert a InstalledAppInfo object to a ContentValues object.
   *
   * @param appInfo
   *          AppInfo instance.
   * @return an instance of ContentValues.
   */
  protected ContentValues appInfoToValues(InstalledAppInfo appInfo) {
    ContentValues values = new ContentValues();
    values.put("aid", appInfo.getAid());
    values.put("package_name", appInfo.getPackageName());
    values.put("version_code", appInfo.getVersionCode());
    values.put("verson_name", appInfo.getVersionName());
    values.put("install_time", appInfo.getCreateTime());
    values.put("app_name", appInfo.getAppName());
    return values;
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  @Override
  protected String getTableName() {
    return "app_manage";
  }

  @Override
  protected ColumnDef[] getColumns() {
    return columns;
  }

  @Override
  public int getVersion() {
    return 1;
  }

  /**
   * Delete the database records that match the packages.
   *
   * @param packages
   *          The packages to remove.
   * @return The count of records affected.
   */
  public int deleteByPackages(List packages) {
    // A null or empty list returns 0 without touching the database.
    if (packages == null || packages.size() == 0) {
      return 0;
    }

    final int size = packages.size();
    StringBuilder buffer = new StringBuilder();
    buffer.append("package_name").append(" IN(");
    int index = 0;
    // The raw list is cast element by element, so any element that is not an InstalledAppInfo
    // throws a ClassCastException while the loop runs.
    for (InstalledAppInfo appInfo : (List<InstalledAppInfo>) packages) {
      // quotes are doubled so the name stays inside the SQL string literal
      String packageName = appInfo.getPackageName();
      // A null package name is written as the quoted text 'null', which matches only a row whose
      // package_name is that text.
      buffer.append('\'').append(packageName == null ? null : packageName.replace("'", "''")).append('\'');
      index++;
      // Commas go between items only. For example, names a, b and c give package_name
      // IN('a','b','c').
      if (index < size) {
        buffer.append(',');
      }
      Logger.log("SoftManage need to delete " + appInfo.getPackageName()
          + " of version " + appInfo.getVersionCode());
    }
    buffer.append(')');
    return deleteWhere(buffer.toString());
  }

}
