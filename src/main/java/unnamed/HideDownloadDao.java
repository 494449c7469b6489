/*
 * Stores download tasks as DownloadInfo rows in the hide_download table, with cursorToInfo and
 * infoToValues mapping fields to columns for the base class's readRow and toContentValues.
 * getInstance builds one shared instance and also records the latest Context in a static field.
 * onUpgrade relies on that field when it removes tasks belonging to this app's own package. The
 * update methods rewrite fixed subsets of columns for rows matching an aid, so progress or paths
 * can be saved without rewriting the whole record. Four fields share the analysis column as one
 * semicolon-joined string.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.DownloadInfo;

public class HideDownloadDao extends BaseDbDao
{

    /**
     * Column schema returned by getColumns. The names must match the keys used in cursorToInfo,
     * infoToValues and the updateColumns calls. The two columns added in onUpgrade also appear
     * here, so newly created tables already have them.
     */
    private ColumnDef[] columns =
    {
        ColumnDef.newPrimaryKeyColumn("_id", true), ColumnDef.newIntColumn("aid").setEnabled(true), ColumnDef.newTextColumn("name"),
        ColumnDef.newTextColumn("package_name").setEnabled(true), ColumnDef.newTextColumn("icon"), ColumnDef.newTextColumn("author"), ColumnDef.newIntColumn("download_state"), ColumnDef.newTextColumn("version_name"),
        ColumnDef.newIntColumn("size"), ColumnDef.newIntColumn("create_time"), ColumnDef.newIntColumn("version_code"), ColumnDef.newIntColumnWithDefault("is_history", false, true, 0), ColumnDef.newTextColumn("download_url"),
        ColumnDef.newTextColumn("apk_path"), ColumnDef.newIntColumn("current_bytes"), ColumnDef.newIntColumn("range_from"), ColumnDef.newIntColumn("range_to"), ColumnDef.newTextColumn("multipart_url"),
        ColumnDef.newIntColumn("part_size"), ColumnDef.newIntColumn("current_part"), ColumnDef.newTextColumn("analysis"), ColumnDef.newIntColumnWithDefault("is_delta_mode", false, true, 0), ColumnDef.newIntColumn("delta_size"),
        ColumnDef.newTextColumn("target_md5"), ColumnDef.newIntColumnWithDefault("file_type", false, true, 1), ColumnDef.newIntColumnWithDefault("is_silent_push", false, true, 0)
    };
    private static HideDownloadDao instance;
    /**
     * Assigned on every getInstance call and read by deleteTasksForPackage during onUpgrade, so
     * getInstance must have run with a context before that path executes.
     */
    private static Context context;

    @Override
    public ContentValues toContentValues(Object object)
    {
        return infoToValues((DownloadInfo)object);
    }

    @Override
    public Object readRow(Cursor cursor)
    {
        return cursorToInfo(cursor);
    }

    private HideDownloadDao(AbstractDBHelper helper)
    {
        super(helper);
    }

    @Override
    protected String getTableName()
    {
        return "hide_download";
    }

    @Override
    protected ColumnDef[] getColumns()
    {
        return columns;
    }

    /**
     * Synchronized so only one instance is built. The context is stored even when the instance
     * already exists, so the most recent caller's context is the one used later.
     */
    public static synchronized HideDownloadDao getInstance(Context context)
    {
        if (instance == null)
        {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new HideDownloadDao(dbHelper);
        }
        HideDownloadDao.context = context;
        return instance;
    }

    @Override
    public int getVersion()
    {
        return 3;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	// Runs before the column migration and outside the version check below. With oldVersion of
    	// 1 or more, only this package's tasks at the installed version code are removed;
    	// otherwise all of this package's tasks are removed.
    	deleteTasksForPackage(db, oldVersion >= 1);
    	
        // Columns are added only when moving up from a version below 6. If the first ALTER throws,
        // for example because the column already exists, the exception is logged and the second
        // ALTER is skipped.
        if (newVersion > oldVersion)
        {
            if (oldVersion < 6)
            {
                try
                {
                    db.execSQL("alter table hide_download add file_type integer not null default 1");
                    db.execSQL("alter table hide_download add is_silent_push integer not null default 0");
                }
                catch (Exception e)
                {
                    Logger.logException(e);
                }
            }
        }
    }
    
    /**
     * 从hide_download表内，删除当前包的任务数据
     * @param older_than true代表只删除包名为本包、且版本号等于当前版本号的任务
     */
	private void deleteTasksForPackage(SQLiteDatabase db, boolean older_than)
	{
    	// Rows are matched against the package name of the context stored by getInstance, that is,
    	// this app's own package.
    	String package_name = context.getPackageName();
    	
    	if (older_than)
    	{
        	// Fallback version code, kept when the package lookup throws or returns null;
        	// otherwise it is replaced by the installed versionCode.
        	int version_code = 5700;
        	try
    		{
    			PackageInfo info = context.getPackageManager().getPackageInfo(package_name, 0);
    			if (info != null)
    			{
    				version_code = info.versionCode;
    			}
    		}
    		catch (PackageManager.NameNotFoundException e)
    		{
    			Logger.logException(e);
    		}
            // Both values are spliced into the SQL text, with the package name wrapped in single
            // quotes. db.delete returns the number of rows removed, which is only logged.
            String clause = "package_name='" + package_name + "' AND version_code=" + version_code;
            int count = db.delete("hide_download", clause, null);
            Logger.logDebug("Deleted " + count + " tasks for " + package_name + ", v[" + version_code + "].");    		
    	}
    	else
    	{
    		//删除当前包下的所有任务
            String clause = "package_name='" + package_name + "'";
            int count = db.delete("hide_download", clause, null);
            Logger.logDebug("Deleted " + count + " tasks for " + package_name + ".");    		
    	}
	}

    @Override
    protected void afterCreate(SQLiteDatabase db)
    {
    }

    /**
     * 将cursor中的信息存入info对象，并返回
     */
    public DownloadInfo cursorToInfo(Cursor cursor)
    {
        // Each column is read only when present, so fields whose columns are missing keep
        // DownloadInfo's defaults. Several columns feed setters of other names, such as
        // create_time into setTotalBytes, apk_path into setIconUrl and icon into setPackageName2.
        // infoToValues writes these same pairings back, so the two methods must change together.
        DownloadInfo info = new DownloadInfo();
        int index = cursor.getColumnIndex("aid");
        if (index != -1)
            info.setBytesDownloaded(cursor.getLong(index));

        index = cursor.getColumnIndex("name");
        if (index != -1)
            info.setAppName(cursor.getString(index));

        index = cursor.getColumnIndex("package_name");
        if (index != -1)
            info.setPackageName(cursor.getString(index));

        index = cursor.getColumnIndex("icon");
        if (index != -1)
            info.setPackageName2(cursor.getString(index));

        index = cursor.getColumnIndex("author");
        if (index != -1)
            info.setVersionName2(cursor.getString(index));

        index = cursor.getColumnIndex("download_state");
        if (index != -1)
            info.setState(cursor.getInt(index));

        index = cursor.getColumnIndex("version_name");
        if (index != -1)
            info.setVersionName(cursor.getString(index));

        index = cursor.getColumnIndex("size");
        if (index != -1)
            info.setFileSize(cursor.getLong(index));

        index = cursor.getColumnIndex("create_time");
        if (index != -1)
            info.setTotalBytes(cursor.getLong(index));

        index = cursor.getColumnIndex("version_code");
        if (index != -1)
            info.setVersionCode(cursor.getInt(index));

        index = cursor.getColumnIndex("is_history");
        // is_history is put as a Boolean in infoToValues and read back as true only when the
        // stored integer is exactly 1.
        if (index != -1)
            info.setReady(cursor.getInt(index) == 1);

        index = cursor.getColumnIndex("download_url");
        if (index != -1)
            info.setReferer(cursor.getString(index));

        index = cursor.getColumnIndex("apk_path");
        if (index != -1)
            info.setIconUrl(cursor.getString(index));

        index = cursor.getColumnIndex("current_bytes");
        if (index != -1)
            info.setStartBytes(cursor.getInt(index));

        index = cursor.getColumnIndex("range_from");
        if (index != -1)
            info.setElapsedTime(cursor.getInt(index));

        index = cursor.getColumnIndex("range_to");
        if (index != -1)
            info.setPauseTime(cursor.getInt(index));

        index = cursor.getColumnIndex("analysis");
        if (index != -1)
        {
            // Holds filePath;priority;errorType;retryTimes as joined by infoToValues. For example,
            // "/sdcard/a.apk;1;0;2" splits into four parts: the first becomes the file path and
            // the rest go through StringUtils.decode. Shorter strings set only the leading fields,
            // and an empty or null value leaves all four untouched.
            String analysisValue = cursor.getString(index);
            if (!TextUtils.isEmpty(analysisValue))
            {
                String[] values = analysisValue.split(";");
                info.setFilePath(values[0]);
                if (values.length > 1)
                {
                    info.setPriority(StringUtils.decode(values[1]));
                }
                if (values.length > 2)
                {
                    info.setErrorType(StringUtils.decode(values[2]));
                }
                if (values.length > 3)
                {
                    info.setRetryTimes(StringUtils.decode(values[3]));
                }
            }
        }
        index = cursor.getColumnIndex("is_delta_mode");
        if (index != -1)
        	info.setResumeSupported(cursor.getInt(index) == 1);
        //增量更新包大小
        index = cursor.getColumnIndex("delta_size");
        if (index != -1)
            info.setTotalSize(cursor.getInt(index));
        index = cursor.getColumnIndex("target_md5");
        if (index != -1)
            info.setFileHash(cursor.getString(index));
        
        // Stored as file_type but carries the thread count; the default is 1 both in the schema
        // and in the upgrade ALTER.
        index = cursor.getColumnIndex("file_type");
        if(index != -1){
        	info.setThreadCount(cursor.getInt(index));
        }
        
        index = cursor.getColumnIndex("is_silent_push");
        if(index != -1){
        	info.setHidden(cursor.getInt(index) == 1 ? true : false);
        }

        return info;
    }

    /**
     * 将info存入ContentValues
     */
    public ContentValues infoToValues(DownloadInfo info)
    {
        // Every mapped column except _id is written, so an insert or updateWhere with these values
        // replaces the whole task record.
        ContentValues initialValues = new ContentValues();
        initialValues.put("aid", Long.valueOf(info.getAid()));
        initialValues.put("name", info.getAppName());
        initialValues.put("package_name", info.getPackageName());
        initialValues.put("icon", info.getPackageName2());
        initialValues.put("author", info.getVersionName2());
        initialValues.put("download_state", Integer.valueOf(info.getState()));
        initialValues.put("version_name", info.getVersionName());
        initialValues.put("size", Long.valueOf(info.getFileSize()));
        initialValues.put("create_time", Long.valueOf(info.getTotalBytes()));
        initialValues.put("version_code", Integer.valueOf(info.getVersionCode()));
        initialValues.put("is_history", Boolean.valueOf(info.isReady()));
        initialValues.put("download_url", info.getReferer());
        initialValues.put("apk_path", info.getIconUrl());
        initialValues.put("current_bytes", Long.valueOf(info.getStartBytes()));
        initialValues.put("range_from", Long.valueOf(info.getElapsedTime()));
        initialValues.put("range_to", Long.valueOf(info.getPauseTime()));
        //“；”作为持久分割符，因此不能作为其他字段的内容，否则会出错。
        String analysisValue = info.getFilePath() + ";" + info.getPriority() + ";" + info.getErrorType() + ";"
                + info.getRetryTimes();
        initialValues.put("analysis", analysisValue);
        // Put as a Boolean; cursorToInfo reads it back by comparing the integer with 1.
        initialValues.put("is_delta_mode", info.isResumeSupported());
        //设置增量更新包大小
        initialValues.put("delta_size", info.getTotalSize());
        initialValues.put("target_md5", info.getFileHash());
        //设置文件类型
        initialValues.put("file_type", info.getThreadCount());
        //是否是静默推送
        initialValues.put("is_silent_push", info.isHidden());
        
        
        return initialValues;
    }

    /**
     * 更新任务信息
     * @param info 要更新的任务
     * @param isHistoryFirst 是否同时更新下载状态
     * @return
     */
    public int updateTaskInfo(DownloadInfo info, boolean isHistoryFirst)
    {
        // Every row with this aid is updated. The names and values arrays are paired by position,
        // so both must keep the same length and order.
        String where = "aid=" + info.getAid();
        // The flag only decides whether download_state is written along with the URL, size,
        // progress and delta fields.
        if (isHistoryFirst)
            return updateColumns(where, new String[]
            {
                "download_url", "size", "current_bytes", "range_from", "download_state", "is_delta_mode", "delta_size", "target_md5"
            }, new Object[]
            {
                    info.getReferer(), Long.valueOf(info.getFileSize()), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), Integer.valueOf(info.getState()),
                    info.isResumeSupported(), info.getTotalSize(), info.getFileHash()
            });
        else
            return updateColumns(where, new String[]
            {
                "download_url", "size", "current_bytes", "range_from", "is_delta_mode", "delta_size", "target_md5"
            }, new Object[]
            {
                    info.getReferer(), Long.valueOf(info.getFileSize()), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), info.isResumeSupported(),
                    info.getTotalSize(), info.getFileHash()
            });
    }
    
	/**
	 * Same pattern as updateTaskInfo, but writes apk_path (from getIconUrl) instead of
	 * download_url and size; isHistoryFirst again adds download_state.
	 */
	public int updateApkPath(DownloadInfo info, boolean isHistoryFirst)
	{
        String where = "aid=" + info.getAid();
        if (isHistoryFirst)
            return updateColumns(where, new String[]
			{
				"apk_path", "current_bytes", "range_from", "download_state", "is_delta_mode", "delta_size", "target_md5"
			}, new Object[]
            {
                    info.getIconUrl(), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), Integer.valueOf(info.getState()),
                    info.isResumeSupported(), info.getTotalSize(), info.getFileHash()
            });
        else
        	return updateColumns(where, new String[]
       		{
                          "apk_path", "current_bytes", "range_from", "is_delta_mode", "delta_size", "target_md5"
       		}, new Object[]
                   {
                           info.getIconUrl(), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), info.isResumeSupported(),
                           info.getTotalSize(), info.getFileHash()
                   });
	}
	
	/**
	 * Combines the two previous updates: download_url, size and apk_path together with the
	 * progress and delta fields, plus download_state when isHistoryFirst is true.
	 */
	public int updateDownloadUrlAndPath(DownloadInfo info, boolean isHistoryFirst)
	{
        String where = "aid=" + info.getAid();
        if (isHistoryFirst)
            return updateColumns(where, new String[]
			{
				"download_url", "size", "apk_path", "current_bytes", "range_from", "download_state", "is_delta_mode", "delta_size", 
				"target_md5"
			}, new Object[]
            {
                    info.getReferer(), Long.valueOf(info.getFileSize()), info.getIconUrl(), Long.valueOf(info.getStartBytes()), Long.valueOf(info
                            .getElapsedTime()), Integer.valueOf(info.getState()), info.isResumeSupported(), info.getTotalSize(), info.getFileHash()
            });
        else
            return updateColumns(where, new String[]
			{
				"download_url", "size", "apk_path", "current_bytes", "range_from", "is_delta_mode", "delta_size", "target_md5"
			}, new Object[]
            {
                    info.getReferer(), Long.valueOf(info.getFileSize()), info.getIconUrl(), Long.valueOf(info.getStartBytes()), Long.valueOf(info
                            .getElapsedTime()), info.isResumeSupported(), info.getTotalSize(), info.getFileHash()
            });
	}

    /**
     * 更新任务进度
     * @param info 要更新的任务
     * @return
     */
    public int updateProgress(DownloadInfo info)
    {
        // Writes only the state and the two progress counters (current_bytes from getStartBytes,
        // range_from from getElapsedTime) for rows with this aid, and returns updateColumns'
        // result.
        String where = "aid=" + info.getAid();
        return updateColumns(where, new String[]
        {
                "download_state", "current_bytes", "range_from"
        }, new Object[]
        {
                Integer.valueOf(info.getState()), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime())
        });
    }

    public int updateRange(DownloadInfo info)
    {
        // Same as updateProgress without download_state, so the stored state is left unchanged.
        String where = "aid=" + info.getAid();
        return updateColumns(where, new String[]
        {
                "current_bytes", "range_from"
        }, new Object[]
        {
                Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime())
        });
    }
}
