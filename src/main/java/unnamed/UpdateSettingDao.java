/*
 * Stores per-package TimeSlotInfo settings in the update_settings table: package_name maps to the
 * name, setting_time to the start time and silent_duration to the end time. The base class
 * converts rows and objects through readRow and toContentValues, a single shared instance comes
 * from getInstance, and getPackageNames collects the distinct package names across all rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.HashSet;
import java.util.Set;

public class UpdateSettingDao extends BaseDbDao
{
	
	private ColumnDef[] columns = { ColumnDef.newPrimaryKeyColumn("_id", true), ColumnDef.newTextColumn("package_name"), 
			ColumnDef.newIntColumnWithDefault("setting_time", false, true, 0), ColumnDef.newIntColumnWithDefault("silent_duration", false, true, 0) };
	
	private static UpdateSettingDao instance;

    @Override
	protected ContentValues toContentValues(Object object)
	{
		return settingToValues((TimeSlotInfo)object);
	}

	@Override
	public Object readRow(Cursor cursor)
	{	
		return cursorToSetting(cursor);
	}
	
	public static synchronized UpdateSettingDao getInstance(Context context)
	{
        if (instance == null)
        {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new UpdateSettingDao(dbHelper);
        }
        return instance;		
	}
	
    private UpdateSettingDao(AbstractDBHelper helper)
	{
		super(helper);
	}
    
    public TimeSlotInfo cursorToSetting(Cursor cursor)
    {
    	TimeSlotInfo info = new TimeSlotInfo();
    	int index = cursor.getColumnIndex("package_name");
    	if (index != -1)
    		info.setName(cursor.getString(index));
    	
    	index = cursor.getColumnIndex("setting_time");
    	if (index != -1)
    		info.setStartTime(cursor.getLong(index));
    	
    	index = cursor.getColumnIndex("silent_duration");
    	if (index != -1)
    		info.setEndTime(cursor.getLong(index));
    	
    	return info;
    }
    
    protected ContentValues settingToValues(TimeSlotInfo info)
    {
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("package_name", info.getName());
    	initialValues.put("setting_time", info.getStartTime());
    	initialValues.put("silent_duration", info.getEndTime());
    	return initialValues;
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
	
	@Override
	public int getVersion()
	{
		return 1;
	}
	
	@Override
	protected String getTableName()
	{
		return "update_settings";
	}
	
	@Override
	protected ColumnDef[] getColumns()
	{
		return columns;	
	}
	
	public Set getPackageNames()
	{
		Set tuple = null;
		Cursor cursor = queryCursorAll();
		if (cursor != null)
		{
	  		try {
	  			// Sized to the row count; duplicate package names collapse into one entry.
	  			tuple = new HashSet(cursor.getCount());
	  			
				while (cursor.moveToNext()) {
					// If the column is missing, getColumnIndex returns -1 and getString throws.
					// That failure, like any other, is caught and yields an empty set, so the
					// method never returns null.
					String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
					tuple.add(packageName);
				}
				cursor.close();
			} catch (Exception e) {
				tuple = new HashSet(0);
			} catch (Throwable e) {
				tuple = new HashSet(0);
			}
		} else {
			tuple = new HashSet(0);
		}
		return tuple;
	}

}
