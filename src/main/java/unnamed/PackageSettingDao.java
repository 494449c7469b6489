/*
 * Persists TimeWindowInfo records in the update_settings table of the main database, through
 * BaseDbDao. One lazily created instance is shared. The generic overrides readRow and
 * toContentValues(Object) delegate to the typed mappings below. Each record's name maps to
 * package_name, its start time to setting_time and its end time to silent_duration.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class PackageSettingDao extends BaseDbDao {
    private static PackageSettingDao instance;

    /**
     * These definitions form the table schema. _ID is the primary key, and both time columns are
     * integer columns defaulting to 0.
     */
    private final ColumnDef[] columns = new ColumnDef[] {
            ColumnDef.newPrimaryKeyColumn(BaseColumns._ID, true),
            ColumnDef.newTextColumn("package_name"),
            ColumnDef.newIntColumnWithDefault("setting_time", false, true, 0),
            ColumnDef.newIntColumnWithDefault("silent_duration", false, true,
                    0), };

    /**
     * The schema is at version 1 and this method is empty, so no migration runs on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected ContentValues toContentValues(Object object) {
    	// The cast throws ClassCastException for anything other than a TimeWindowInfo.
    	return toContentValues((TimeWindowInfo)object);
    }

    @Override
    public Object readRow(Cursor cursor) {
    	return fromCursor(cursor);
    }
    
    @Override
    protected String getTableName() {
        return "update_settings";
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
     * 得到实现类的单例对象
     * 
     * @param context
     * @return
     */
    public synchronized static PackageSettingDao getInstance(Context context) {
        // synchronized makes the null check and the creation atomic, so concurrent callers share
        // one instance. The context passed on later calls is ignored.
        if (instance == null) {
            MainDbHelper mainDbHelper = MainDbHelper.getInstance(context);
            instance = new PackageSettingDao(mainDbHelper);
        }
        return instance;
    }

    private PackageSettingDao(AbstractDBHelper helper) {
        super(helper);
    }
    
    /**
     * 从游标中读取对象
     * 
     * @param cursor
     *            游标对象
     */
    public TimeWindowInfo fromCursor(Cursor cursor) 
    {
        TimeWindowInfo   timeWindowInfo=new TimeWindowInfo();   
        int colNameIndex = cursor.getColumnIndex("package_name");
        // getColumnIndex returns -1 for a column missing from the cursor's projection. A partial
        // query therefore leaves that field at its default instead of failing.
        if(colNameIndex != -1) {            
            timeWindowInfo.setName(cursor.getString(colNameIndex));   
        }
        int colStartTimeIndex = cursor.getColumnIndex("setting_time");
        if(colStartTimeIndex != -1){                      
            // SQLite INTEGER columns hold 64-bit values, so getLong reads the full stored time.
            timeWindowInfo.setStartTime(cursor.getLong(colStartTimeIndex));                        
        } 
        int colendTimeIndex = cursor.getColumnIndex("silent_duration");
        if(colendTimeIndex != -1){                      
            timeWindowInfo.setEndTime(cursor.getLong(colendTimeIndex));
        }
        return timeWindowInfo;
    }
    /**
     * 将对象转换成ContentValues
     * 
     * @param item
     *            更新对象
     * @return ContentValues值
     */
    protected ContentValues toContentValues(TimeWindowInfo item) 
    {
        final ContentValues cv = new ContentValues();       
        cv.put("package_name", item.getName());
        cv.put("setting_time", item.getStartTime());     
        cv.put("silent_duration", item.getEndTime());            
        return cv;
    }
}
