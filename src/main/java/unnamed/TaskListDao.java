/*
 * Stores download task entries as rows of the task_list table in the AssetDbHelper database,
 * converting between SoftwareDetail objects and ContentValues or cursor rows. The columns array
 * describes the table schema and is returned by getColumns, while toContentValues and readRow cast
 * the untyped records and delegate to taskInfoToValues and cursorToTaskInfo. One shared instance
 * is created lazily by getInstance, and the private constructor makes that the only way to obtain
 * one. The schema is at version 1 and onUpgrade makes no changes.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class TaskListDao extends BaseDbDao {

  private static TaskListDao instance;
  /**
   * Schema of task_list: _id is the primary key but is neither written by taskInfoToValues nor
   * read by cursorToTaskInfo, so these converters never carry it, while is_historical_version
   * falls back to a default of 0 for rows inserted without it.
   */
  private ColumnDef[] columns = {
      ColumnDef.newPrimaryKeyColumn("_id", true),
      ColumnDef.newUniqueTextColumn("aid", false, true),
      ColumnDef.newUniqueTextColumn("name", false, true),
      ColumnDef.newUniqueTextColumn("package_name", false, true),
      ColumnDef.newTextColumn("_icon"),
      ColumnDef.newTextColumn("author"),
      ColumnDef.newUniqueTextColumn("version_name", false, true),
      ColumnDef.newIntColumn("size"),
      ColumnDef.newUniqueIntColumn("version_code",false, true),
      ColumnDef.newIntColumnWithDefault("is_historical_version" ,false, true,0),
      ColumnDef.newIntColumn("download_queue_time"),
      ColumnDef.newTextColumn("download_state"),
      ColumnDef.newTextColumn("is_task_queue"),
      ColumnDef.newIntColumn("queue_num"),
      ColumnDef.newIntColumn("queue_no"),
      ColumnDef.newIntColumn("task_type"),
      ColumnDef.newTextColumn("has_comment")
  };

  /**
   * {@inheritDoc}
   */
  @Override
  protected ContentValues toContentValues(Object detail) {
    // The cast throws ClassCastException for anything other than a SoftwareDetail, so only
    // SoftwareDetail objects can be stored through this DAO.
    return taskInfoToValues((SoftwareDetail) detail);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object readRow(Cursor cursor) {
    return cursorToTaskInfo(cursor);
  }

  private TaskListDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * get instance.
   *
   * @param context
   *          the context object.
   * @return the TaskListDao instance.
   */
  public static synchronized TaskListDao getInstance(Context context) {
    // Synchronized lazy creation means concurrent first calls build just one DAO; the Context is
    // used only on that first call, and every later call returns the cached instance whatever
    // Context it passes.
    if (instance == null) {
      AbstractDBHelper dbHelper = AssetDbHelper.getInstance(context);
      instance = new TaskListDao(dbHelper);
    }
    return instance;
  }

  @Override
  protected String getTableName() {
    return "task_list";
  }

  @Override
  protected ColumnDef[] getColumns() {
    return columns;
  }

  /**
   * get a taskInfo object from cursor.
   *
   * @param cursor
   *          the cursor object.
   * @return the record in cursor.
   */
  public SoftwareDetail cursorToTaskInfo(Cursor cursor) {
    SoftwareDetail taskInfo = new SoftwareDetail();

    // Each column is looked up by name and read only when present: getColumnIndex returns -1 for a
    // column missing from the query's projection, so a cursor selecting only aid and name yields a
    // SoftwareDetail whose other fields keep their constructor defaults.
    int columnIndex = cursor.getColumnIndex("aid");
    if (columnIndex != -1) {
      taskInfo.setAid(cursor.getLong(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("author");
    if (columnIndex != -1) {
      taskInfo.setAuthor(cursor.getString(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("download_queue_time");
    if (columnIndex != -1) {
      taskInfo.setDownloadQueueTime(cursor.getLong(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("download_state");
    if (columnIndex != -1) {
      taskInfo.setDownloadState((cursor.getString(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("has_comment");
    if (columnIndex != -1) {
      taskInfo.setHasComment((cursor.getString(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("_icon");
    if (columnIndex != -1) {
      taskInfo.setIcon((cursor.getString(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("is_task_queue");
    if (columnIndex != -1) {
      taskInfo.setIsTaskQueue((cursor.getString(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("name");
    if (columnIndex != -1) {
      taskInfo.setName((cursor.getString(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("package_name");
    if (columnIndex != -1) {
      taskInfo.setPackageName((cursor.getString(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("queue_no");
    if (columnIndex != -1) {
      taskInfo.setQueueNo((cursor.getInt(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("queue_num");
    if (columnIndex != -1) {
      taskInfo.setQueueNum((cursor.getInt(columnIndex)));
    }
    columnIndex = cursor.getColumnIndex("size");
    if (columnIndex != -1) {
      taskInfo.setSize(cursor.getInt(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("task_type");
    if (columnIndex != -1) {
      taskInfo.setTaskType(cursor.getInt(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("version_code");
    if (columnIndex != -1) {
      taskInfo.setVersionCode(cursor.getInt(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("is_historical_version");
    if (columnIndex != -1) {
      taskInfo.setHistoricalVersion(cursor.getInt(columnIndex));
    }
    columnIndex = cursor.getColumnIndex("version_name");
    if (columnIndex != -1) {
      taskInfo.setVersionName((cursor.getString(columnIndex)));
    }

    return taskInfo;
  }

  /**
   * TaskInfo to values.
   *
   * @param detail
   *          the task info object.
   * @return the values of the task info.
   */
  protected ContentValues taskInfoToValues(SoftwareDetail detail) {
    ContentValues values = new ContentValues();

    // All sixteen data columns are put every time and _id is left out; a getter that returns null
    // puts an explicit NULL for that column rather than leaving the column out of the values.
    values.put("aid", detail.getAid());
    values.put("author", detail.getAuthor());
    values.put("download_queue_time", detail.getDownloadQueueTime());
    values.put("download_state", detail.getDownloadState());
    values.put("has_comment", detail.getHasComment());
    values.put("_icon", detail.getIcon());
    values.put("is_task_queue", detail.getIsTaskQueue());
    values.put("name", detail.getName());
    values.put("package_name", detail.getPackageName());
    values.put("queue_no", detail.getQueueNo());
    values.put("queue_num", detail.getQueueNum());
    values.put("size", detail.getSize());
    values.put("task_type", detail.getTaskType());
    values.put("version_code", detail.getVersionCode());
    values.put("version_name", detail.getVersionName());
    values.put("is_historical_version", detail.getHistoricalVersion());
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
  public int getVersion() {
    return 1;
  }
}
