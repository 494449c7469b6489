/*
 * Maps FrameAniInfo records to the frame_ani table and back: one row per ani_id, holding its aid,
 * a begin and end time, an md5 and a play state. A lazily created singleton on AnzhiDbHelper
 * serves callers, and BaseDbDao reaches the two converters through toContentValues and readRow.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.FrameAniInfo;

public class FrameAniDao extends BaseDbDao {

    //数据库列表
    private ColumnDef[] columns = new ColumnDef[]{

            ColumnDef.newPrimaryKeyColumn("_id", true),

            ColumnDef.newUniqueIntColumn("aid", true, false),

            ColumnDef.newUniqueIntColumn("ani_id", true, true),

            ColumnDef.newIntColumn("begin_time"),

            ColumnDef.newIntColumn("end_time"),

            ColumnDef.newTextColumn("md5"),

            ColumnDef.newIntColumnWithDefault("play_state",false, true, 0)
    };

    private static FrameAniDao instance;

    /**
     * Returns the shared instance and creates it on AnzhiDbHelper the first time; the public
     * constructor still allows separate instances on other helpers.
     */
    public static synchronized FrameAniDao getInstance(Context context) {
        if (instance == null) {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new FrameAniDao(dbHelper);
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "frame_ani";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    @Override
    public int getVersion() {
        return 3;
    }


    public FrameAniDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Reads the cursor's current row; any column missing from the projection is skipped and its
     * field keeps its default.
     */
    public FrameAniInfo readFrameAni(Cursor cursor) {
        FrameAniInfo frameAniInfo = new FrameAniInfo();
        //ani_id
        int idx = cursor.getColumnIndex("ani_id");
        if (idx != -1) {
            frameAniInfo.setAniId(cursor.getInt(idx));
        }

        idx = cursor.getColumnIndex("aid");
        if (idx != -1) {
            frameAniInfo.setAid(cursor.getLong(idx));
        }

        idx = cursor.getColumnIndex("begin_time");
        if (idx != -1) {
            frameAniInfo.setBeginTime(cursor.getLong(idx));
        }

        idx = cursor.getColumnIndex("end_time");
        if (idx != -1) {
            frameAniInfo.setEndTime(cursor.getLong(idx));
        }

        idx = cursor.getColumnIndex("md5");
        if (idx != -1) {
            frameAniInfo.setMd5(cursor.getString(idx));
        }

        idx = cursor.getColumnIndex("play_state");
        if (idx != -1) {
            frameAniInfo.setPlayState(cursor.getInt(idx));
        }
        return frameAniInfo;
    }

    /**
     * All six data columns are always put, so writes through these values never rely on the
     * play_state default of 0; _id is not put.
     */
    protected ContentValues toValues(FrameAniInfo frameAniInfo) {
        ContentValues values = new ContentValues();

        // frame ani id
        values.put("ani_id", frameAniInfo.getAniId());

        // aid
        values.put("aid", frameAniInfo.getAid());

        values.put("begin_time", frameAniInfo.getBeginTime());

        values.put("end_time", frameAniInfo.getEndTime());

        values.put("md5", frameAniInfo.getMd5());

        values.put("play_state", frameAniInfo.getPlayState());
        return values;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected ContentValues toContentValues(Object entityBean) {
        return toValues((FrameAniInfo) entityBean);
    }

    @Override
    public Object readRow(Cursor cursor) {
        return readFrameAni(cursor);
    }

}
