/*
 * Stores the progress of each thread of a segmented download in the download_thread table, one row
 * per aid and thread_id pair. The base class gets the table name, column list and version through
 * the overridden getters. It calls readRow and toContentValues to turn rows into
 * DownloadThreadInfo objects and back. Callers get a shared instance from either getInstance
 * overload, then write progress with updateThread, change the state column with updateState, or
 * delete rows for one thread or for one aid. The state column is written from, and read into, the
 * info object's priority field.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class DownloadThreadDao extends BaseDbDao {

    /**
     * Column names here must match the keys used in toValues, readThread and the update calls; _id
     * is never put by toValues.
     */
    private ColumnDef[] columns = new ColumnDef[]{
            //长整型，数据记录ID号
            ColumnDef.newPrimaryKeyColumn("_id", true),
            //整数型，数据所在文件的aid
            ColumnDef.newIntColumn("aid").setEnabled(true),
            //整数型，线程id号，相协于文件ID号而言
            ColumnDef.newIntColumn("thread_id"),
            //长整型，分配给当前线程的当前断点和起始断点之间完成的字节数
            ColumnDef.newIntColumn("current_bytes"),
            //长整型，当前线程的下载起始断点
            ColumnDef.newIntColumn("range_from"),
            //长整型，当前线程的下载结束断点
            ColumnDef.newIntColumn("range_to"),
            //长整型，分配给当前线程的字节数
            ColumnDef.newIntColumn("thread_size"),
            //任务当前对应的状态

            ColumnDef.newIntColumn("state")
    };

    /**
     * One instance per process: whichever getInstance overload runs first fixes the helper, and
     * later calls return that same object whatever their argument.
     */
    private static DownloadThreadDao instance;

    private static Context context;

    /**
     * Synchronized on the class so two threads racing the first call cannot build two instances; a
     * dbHelper passed after the first call is ignored.
     */
    public static synchronized DownloadThreadDao getInstance(AbstractDBHelper dbHelper) {
        if (instance == null) {
            instance = new DownloadThreadDao(dbHelper);
        }
        return instance;

    }

    /**
     * Builds the instance on the AssistDbHelper for ctx when none exists yet; unlike the other
     * overload it also stores ctx on every call, so the latest caller's context replaces the
     * earlier one.
     */
    public static synchronized DownloadThreadDao getInstance(Context ctx) {
        if (instance == null) {
            AssistDbHelper assistDbHelper = AssistDbHelper.getInstance(ctx);
            instance = new DownloadThreadDao(assistDbHelper);
        }
        context = ctx;
        return instance;
    }


    @Override
    protected String getTableName() {
        return "download_thread";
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
     * A second reference to the helper passed to super, so deleteThread can reach the writable
     * database directly.
     */
    private final AbstractDBHelper dbHelper;

    public DownloadThreadDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
        this.dbHelper = dbHelper;
    }

    /**
     * The cursor must already sit on a row; a field is filled only when its column is found in the
     * cursor, and the others keep their DownloadThreadInfo defaults.
     */
    public DownloadThreadInfo readThread(Cursor cursor) {
        DownloadThreadInfo downloadThreadInfo = new DownloadThreadInfo();

        //_id
        int idx = cursor.getColumnIndex("_id");
        if (idx >= 0) {
            downloadThreadInfo.setDownloadId(cursor.getLong(idx));
        }

        //aid
        idx = cursor.getColumnIndex("aid");
        if (idx > 0) {
            downloadThreadInfo.setAid(cursor.getLong(idx));
        }

        //tid
        idx = cursor.getColumnIndex("thread_id");
        if (idx > 0) {
            downloadThreadInfo.setTid(cursor.getInt(idx));
        }

        //range_from
        idx = cursor.getColumnIndex("range_from");
        if (idx > 0) {
            downloadThreadInfo.setRangeFrom(cursor.getLong(idx));
        }

        //range_to
        idx = cursor.getColumnIndex("range_to");
        if (idx > 0) {
            downloadThreadInfo.setRangeTo(cursor.getLong(idx));
        }

        //current_bytes
        idx = cursor.getColumnIndex("current_bytes");
        if (idx > 0) {
            downloadThreadInfo.setCurrentBytes(cursor.getLong(idx));
        }

        //thread_size
        idx = cursor.getColumnIndex("thread_size");
        if (idx > 0) {
            downloadThreadInfo.setThreadSize(cursor.getLong(idx));
        }

        //state
        idx = cursor.getColumnIndex("state");
        if (idx > 0) {
            downloadThreadInfo.setPriority(cursor.getInt(idx));
        }
        return downloadThreadInfo;
    }

    /**
     * Leaves _id out, so the same values can serve an insert or an update without touching the
     * key; current_bytes is taken from getCompletedBytes.
     */
    protected ContentValues toValues(DownloadThreadInfo downloadThreadInfo) {
        ContentValues values = new ContentValues();

        values.put("aid", downloadThreadInfo.getAid());

        values.put("thread_id", downloadThreadInfo.getTid());

        values.put("current_bytes", downloadThreadInfo.getCompletedBytes());

        values.put("range_from", downloadThreadInfo.getRangeFrom());

        values.put("range_to", downloadThreadInfo.getRangeTo());

        values.put("thread_size", downloadThreadInfo.getThreadSize());

        values.put("state", downloadThreadInfo.getPriority());

        return values;
    }


    /**
     * Rows match on aid and thread_id together, so aid 42 with tid 3 gives the clause aid=42 and
     * thread_id=3. When isFetchLocal is true, state is written too; otherwise only the four
     * progress columns change and the stored state stays. Returns the result of updateColumns.
     */
    public int updateThread(DownloadThreadInfo downloadThreadInfo, boolean isFetchLocal) {
        StringBuilder sb = new StringBuilder();
        sb.append("aid").append("=").append(downloadThreadInfo.getAid());
        sb.append(" and ").append("thread_id").append("=").append(downloadThreadInfo.getTid());

        int result = 0;
        if (isFetchLocal) {
            result = updateColumns(sb.toString(),
                    new String[]{
                            "current_bytes",
                            "range_from",
                            "range_to",
                            "thread_size",
                            "state"
                    },
                    new Object[]{
                            downloadThreadInfo.getCompletedBytes(),
                            downloadThreadInfo.getRangeFrom(),
                            downloadThreadInfo.getRangeTo(),
                            downloadThreadInfo.getThreadSize(),
                            downloadThreadInfo.getPriority()
                    });
        } else {
            result = updateColumns(sb.toString(),
                    new String[]{
                            "current_bytes",
                            "range_from",
                            "range_to",
                            "thread_size"
                    },
                    new Object[]{
                            downloadThreadInfo.getCompletedBytes(),
                            downloadThreadInfo.getRangeFrom(),
                            downloadThreadInfo.getRangeTo(),
                            downloadThreadInfo.getThreadSize()
                    });
        }
        return result;
    }

    /**
     * Uses the same aid and thread_id match as updateThread, but writes only state, so the
     * progress columns stay as they are.
     */
    public int updateState(DownloadThreadInfo downloadThreadInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("aid").append("=").append(downloadThreadInfo.getAid());
        sb.append(" and ").append("thread_id").append("=").append(downloadThreadInfo.getTid());

        return updateColumns(sb.toString(),
                new String[]{"state"},
                new Object[]{downloadThreadInfo.getPriority()});
    }

    /**
     * Passes aid and tid as bound arguments and returns the row count from SQLiteDatabase.delete;
     * only rows for that one thread of that one download go.
     */
    public int deleteThread(DownloadThreadInfo downloadThreadInfo) {
        return dbHelper.getWritableDatabase().delete(getTableName(), "aid=? and thread_id=?", new String[]{
                String.valueOf(downloadThreadInfo.getAid()), String.valueOf(downloadThreadInfo.getTid())});
    }

    /**
     * Removes every thread row of one download in a single call; aid 42 gives the clause aid=42.
     */
    public int deleteByAid(long aid) {
        String where = "aid=" + aid;
        return deleteWhere(where);
    }

    /**
     * The cast throws ClassCastException if the base class passes anything other than a
     * DownloadThreadInfo.
     */
    @Override
    protected ContentValues toContentValues(Object entityBean) {
        return toValues((DownloadThreadInfo) entityBean);
    }

    @Override
    public Object readRow(Cursor cursor) {
        return readThread(cursor);
    }

    /**
     * The body is empty, so with getVersion returning 1 an upgrade call runs no schema step on the
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
