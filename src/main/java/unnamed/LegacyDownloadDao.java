/*
 * Reads and writes rows of the table named download using a twenty-column schema, the first twenty
 * columns of DownloadDao2, and converts them to and from the legacy download model. One instance
 * is created through getInstance(Context), which also stores the context that deleteTasks needs.
 * The base class calls readRow and toContentValues, which hand off to toLegacyDownloadInfo and the
 * typed toContentValues, so those two must keep the same column-to-field mapping. onUpgrade adds
 * no columns; it only removes rows belonging to this app's own package.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.DownloadInfoForAnzhiDB;

public class LegacyDownloadDao extends BaseDbDao {
    /**
     * The column list stops at current_part; later columns such as analysis or file_type are
     * neither created nor read here.
     */
    private ColumnDef[] columns;
    /**
     * Shared instance, created at most once because getInstance is static synchronized.
     */
    private static LegacyDownloadDao instance;
    /**
     * Last context passed to getInstance; deleteTasks depends on it being set.
     */
    private static Context context;

    @Override
    public ContentValues toContentValues(Object downloadInfo)
    {
      // Base-class hook for writes; the cast throws ClassCastException for any other model type.
      return toContentValues((DownloadInfoForAnzhiDB)downloadInfo);
    }

    @Override
    public Object readRow(Cursor cursor)
    {
      // Base-class hook that turns the cursor's current row into the legacy model.
      return toLegacyDownloadInfo(cursor);
    }

    private LegacyDownloadDao(AbstractDBHelper helper)
    {
    	super(helper);
        columns = (new ColumnDef[] {
            ColumnDef.newPrimaryKeyColumn("_id", true),
            ColumnDef.newIntColumn("aid").setEnabled(true),
            ColumnDef.newTextColumn("name"),
            ColumnDef.newTextColumn("package_name").setEnabled(true),
            ColumnDef.newTextColumn("icon"),
            ColumnDef.newTextColumn("author"),
            ColumnDef.newIntColumn("download_state"),
            ColumnDef.newTextColumn("version_name"),
            ColumnDef.newIntColumn("size"),
            ColumnDef.newIntColumn("create_time"),
            ColumnDef.newIntColumn("version_code"),
            ColumnDef.newIntColumnWithDefault("is_history", false, true, 0),
            ColumnDef.newTextColumn("download_url"),
            ColumnDef.newTextColumn("apk_path"),
            ColumnDef.newIntColumn("current_bytes"),
            ColumnDef.newIntColumn("range_from"),
            ColumnDef.newIntColumn("range_to"),
            ColumnDef.newTextColumn("multipart_url"),
            ColumnDef.newIntColumn("part_size"),
            ColumnDef.newIntColumn("current_part"),
        });
    }

    @Override
    protected String getTableName()
    {
    	return "download";
    }

    @Override
    protected ColumnDef[] getColumns()
    {
    	return columns;
    }

    /**
     * The only factory: it builds the instance from the context's helper on the first call and
     * refreshes the static context on every call.
     */
    public static synchronized LegacyDownloadDao getInstance(Context context) {
    	if (instance == null) {
            MainDbHelper helper = MainDbHelper.getInstance(context);
            instance = new LegacyDownloadDao(helper);
        }
        
    	LegacyDownloadDao.context = context;
    	
        return instance;
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// No schema change on upgrade. From old version 1 on, only rows with the installed version
		// code of this package are removed; before that, every row for the package is removed.
		deleteTasks(db, oldVersion >= 1);
    }

	/**
	 * Same logic as DownloadDao2.deleteTasks: it falls back to version code 5700 when the package
	 * lookup throws, and only logs the deleted count.
	 */
	private void deleteTasks(SQLiteDatabase db, boolean withVersionCode) {
		String pkgName = this.context.getPackageName();
		
		if (withVersionCode) {
			int versionCode = 5700;
        	try {
        		PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, 0);
        		
        		if (pi != null) {
        			versionCode = pi.versionCode;
        		}
        	} catch (PackageManager.NameNotFoundException e) {
        		Logger.error(e);
        	}
			
			int count = db.delete("download", "package_name='" + pkgName + "' AND version_code=" + versionCode, null);
			Logger.info("Deleted " + count + " tasks for " + pkgName + ", v[" + versionCode + "].");
		} else {
			int count = db.delete("download", "package_name='" + pkgName + "'", null);
			Logger.info("Deleted " + count + " tasks for " + pkgName + ".");
		}
	}
    
    @Override
    protected void afterCreate(SQLiteDatabase db){
    	
    }

    /**
     * Each column present in the cursor goes to one setter; absent columns, with index -1, leave
     * the defaults. is_history counts as true only when it holds exactly 1.
     */
    public DownloadInfoForAnzhiDB toLegacyDownloadInfo(Cursor cursor)
    {
        DownloadInfoForAnzhiDB downloadInfo = new DownloadInfoForAnzhiDB();
        int index = cursor.getColumnIndex("aid");
        if(index != -1)
        {
            downloadInfo.setBytesDownloaded(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("name");
        if(index != -1)
        {
            downloadInfo.setAppName((cursor.getString(index)));
        }
        index = cursor.getColumnIndex("package_name");
        if(index != -1)
        {
            downloadInfo.setPackageName((cursor.getString(index)));
        }
        index = cursor.getColumnIndex("icon");
        if(index != -1)
        {
            downloadInfo.setPackageName3((cursor.getString(index)));
        }
        index = cursor.getColumnIndex("author");
        if(index != -1)
        {
            downloadInfo.setVersionName3((cursor.getString(index)));
        }
        index = cursor.getColumnIndex("download_state");
        if(index != -1)
        {
            downloadInfo.setState((cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("version_name");
        if(index != -1)
        {
            downloadInfo.setVersionName((cursor.getString(index)));
        }
        index = cursor.getColumnIndex("size");
        if(index != -1)
        {
            downloadInfo.setFileSize((cursor.getLong(index)));
        }
        index = cursor.getColumnIndex("create_time");
        if(index != -1)
        {
            downloadInfo.setTotalBytes((cursor.getLong(index)));
        }
        index = cursor.getColumnIndex("version_code");
        if(index != -1)
        {
            downloadInfo.setVersionCode((cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("is_history");
        if(index != -1)
        {
            boolean isReady = cursor.getInt(index) == 1;
            downloadInfo.setReady((isReady));
        }
        
        index = cursor.getColumnIndex("download_url");
        if(index != -1)
        {
            downloadInfo.setReferer((cursor.getString(index)));
        }
        index = cursor.getColumnIndex("apk_path");
        if(index != -1)
        {
            // The apk_path text is read into setAppTitle, while toContentValues writes this column
            // from getIconUrl.
            downloadInfo.setAppTitle((cursor.getString(index)));
        }
        index = cursor.getColumnIndex("current_bytes");
        if(index != -1)
        {
            downloadInfo.setRetryCount((cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("range_from");
        if(index != -1)
        {
            downloadInfo.setThreadCount((cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("range_to");
        if(index != -1)
        {
            downloadInfo.setSpeedLimit((cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("multipart_url");
        if(index != -1)
        {
            // The multipart_url text is kept as one string; it is not split here.
            downloadInfo.setUrlList((cursor.getString(index)));
        }
        index = cursor.getColumnIndex("part_size");
        if(index != -1)
        {
            downloadInfo.setSortIndex((cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("current_part");
        if(index != -1)
        {
            downloadInfo.setSelectedIndex((cursor.getInt(index)));
        }        
        return downloadInfo;
    }

    /**
     * Builds the full twenty-column row minus _id. apk_path comes from getIconUrl, and the Boolean
     * from isReady is stored by SQLite as 1 or 0, which toLegacyDownloadInfo reads back with == 1.
     */
    public ContentValues toContentValues(DownloadInfoForAnzhiDB downloadInfo)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("aid", Long.valueOf(downloadInfo.getBytesDownloaded()));
        contentValues.put("name", downloadInfo.getAppName());
        contentValues.put("package_name", downloadInfo.getPackageName());
        contentValues.put("icon", downloadInfo.getPackageName3());
        contentValues.put("author", downloadInfo.getVersionName3());
        contentValues.put("download_state", Integer.valueOf(downloadInfo.getState()));
        contentValues.put("version_name", downloadInfo.getVersionName());
        contentValues.put("size", Long.valueOf(downloadInfo.getFileSize()));
        contentValues.put("create_time", Long.valueOf(downloadInfo.getTotalBytes()));
        contentValues.put("version_code", Integer.valueOf(downloadInfo.getVersionCode()));
        contentValues.put("is_history", Boolean.valueOf(downloadInfo.isReady()));
        contentValues.put("download_url", downloadInfo.getReferer());
        contentValues.put("apk_path", downloadInfo.getIconUrl());
        contentValues.put("current_bytes", Integer.valueOf(downloadInfo.getRetryCount()));
        contentValues.put("range_from", Integer.valueOf(downloadInfo.getThreadCount()));
        contentValues.put("range_to", Integer.valueOf(downloadInfo.getSpeedLimit()));
        contentValues.put("multipart_url", downloadInfo.getUrlList());
        contentValues.put("part_size", Integer.valueOf(downloadInfo.getSortIndex()));
        contentValues.put("current_part", Integer.valueOf(downloadInfo.getSelectedIndex()));
        return contentValues;
    }

	@Override
	public int getVersion() {
		return 1;
	}
}
