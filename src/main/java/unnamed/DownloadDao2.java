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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadDao2 extends BaseDbDao {
    /**
     * Schema for the download table, built once in the constructor and handed to the base class
     * through getColumns; its defaults agree with the alter statements in onUpgrade.
     */
    private ColumnDef[] columns;
    /**
     * Shared instance; both getInstance overloads are static synchronized, so they lock the same
     * class and only one instance is ever constructed.
     */
    private static DownloadDao2 instance;
    /**
     * Last context passed to getInstance(Context); deleteTasks reads it, so it must be set before
     * onUpgrade runs.
     */
    private static Context context;

    @Override
    public ContentValues toContentValues(Object downloadInfo)
    {
      // Base-class hook for writes; the cast throws ClassCastException for anything that is not a
      // DownloadInfo.
      return toContentValues((DownloadInfo)downloadInfo);
    }

    @Override
    public Object readRow(Cursor cursor)
    {
      // Base-class hook that turns the cursor's current row into a DownloadInfo.
      return toDownloadInfo(cursor);
    }

    private DownloadDao2(AbstractDBHelper helper)
    {
    	super(helper);
        // Defaults here match the upgrade SQL: file_type 1, the flag columns 0, and maxsdk_ver
        // 0x7fffffff, which is 2147483647, the largest int.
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
            ColumnDef.newTextColumn("analysis"),
            ColumnDef.newIntColumnWithDefault("is_delta_mode", false, true, 0),
            ColumnDef.newIntColumn("delta_size"),
            ColumnDef.newTextColumn("target_md5"),
            ColumnDef.newTextColumn("brief_description"),
            ColumnDef.newIntColumnWithDefault("file_type", false, true, 1),
            ColumnDef.newIntColumnWithDefault("from_silent", false, true, 0),
            ColumnDef.newIntColumnWithDefault("from_silent_push", false, true, 0),
            ColumnDef.newIntColumnWithDefault("minsdk_ver", false, true, 0),
            ColumnDef.newIntColumnWithDefault("maxsdk_ver", false, true, 0x7fffffff),
            ColumnDef.newIntColumnWithDefault("third_from_id", false, true, 0)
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
     * Builds the instance from the given helper on the first call; later calls ignore the argument
     * and return the same object. Unlike the Context overload, it leaves context unset.
     */
    public static synchronized DownloadDao2 getInstance(AbstractDBHelper dbHelper)
    {
	    if(instance == null)
	    {
	    	instance = new DownloadDao2(dbHelper);
	    }
	    
	    return instance;
    }
    
    public static synchronized DownloadDao2 getInstance(Context context) {
    	if (instance == null) {
            // The helper is looked up only when no instance exists yet.
            AnzhiDbHelper helper = AnzhiDbHelper.getInstance(context);
            instance = new DownloadDao2(helper);
        }
        
    	// Updated on every call, even when the instance already existed, so the most recent
    	// context is the one deleteTasks uses.
    	DownloadDao2.context = context;
    	
        return instance;
    }
    
    /**
     * Reads every row of the table, prepends each to tasks, and fills the two maps when they are
     * given. If tasks is null a new list is sized from the row count. If the cursor is null, the
     * passed tasks, possibly null, come back untouched. For duplicate keys a map keeps the row
     * read last.
     */
    public List loadAll(List tasks, Map appId2Task, Map packgeName2Task) {
		Cursor c = queryCursor(null, null, null, null);
		
		if (c != null) {
			Logger.debug("c " + c.getCount());
			
			if (tasks == null) {
				tasks = new ArrayList<DownloadInfo>(c.getCount());
			}
			
			while (c.moveToNext()) {
			    DownloadInfo downloadInfo = toDownloadInfo(c);
			    
			    if (appId2Task != null) {
			    	// The key is the aid column value boxed as Long, so lookups must use a Long,
			    	// not an Integer.
			    	appId2Task.put(Long.valueOf(downloadInfo.getBytesDownloaded()), downloadInfo);
			    }
			    
			    if (packgeName2Task != null) {
				    packgeName2Task.put(downloadInfo.getPackageName(), downloadInfo);
			    }
				
			    // Inserting at index 0 reverses cursor order: rows A, B, C give [C, B, A], ahead
			    // of anything tasks already held.
			    tasks.add(0, downloadInfo);
			}
			
			c.close();
		}
		
		return tasks;
	}
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Runs before the version check, so the own-package cleanup happens on every upgrade call,
		// even when newVersion <= oldVersion. From old version 1 on, it removes only rows that
		// match the installed version code.
		deleteTasks(db, oldVersion >= 1);
		
		if (newVersion <= oldVersion) return;
		
		// Rows from version 3 can lack file_type; those rows are removed instead of being given a
		// value.
		if (oldVersion == 3) {
			db.execSQL("delete from " + "download" + " where file_type is null");
		}
		
		// The blocks add up rather than exclude one another. From oldVersion 2, every block below
		// runs in order (<3, <6, <10, <12), which brings the table to the full column list. Each
		// block has its own try, so a failing statement skips only the rest of its own block.
		if (oldVersion < 3) {
			try {
				db.execSQL("alter table download add brief_description text");
				// Existing rows get file_type 1, the same default as the column definition.
				db.execSQL("alter table download add file_type text not null default 1");
				
				Cursor cursor = db.query("download", null, null, null, null, null, null);
				
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int count = cursor.getCount();
					
					for (int i = 0 ; i < count; i++) {
						int index = cursor.getColumnIndex("apk_path");
					
						
						String apk_path = cursor.getString(index);
						
						if (!StringUtils.isEmpty(apk_path)) {
						    // Stored paths move to the other directory name, e.g.
						    // /sdcard/oldstore/a.apk becomes /sdcard/newstore/a.apk; null or empty
						    // paths are left alone.
						    String update_apk_path = apk_path.replace("/oldstore/", "/newstore/");
							
							ContentValues values = new ContentValues();
							values.put("apk_path", update_apk_path);
							// Rows are matched by aid, so every row that shares an aid receives
							// the path of the one processed last.
							db.update("download", values, "aid=?", 
									new String[]{cursor.getString(cursor.getColumnIndex("aid"))});
						}
						
						cursor.moveToNext();
					}
	
					cursor.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		
		if (oldVersion < 6) {
			try {
				db.execSQL("alter table download add from_silent integer not null default 0");
				db.execSQL("alter table download add from_silent_push ineger not null default 0");
			} catch (Exception e) {
				Logger.error(e);
			}
				
		}
		
		if (oldVersion < 10) {
			try {
				db.execSQL("alter table download add minsdk_ver integer not null default 0");
				// The default 2147483647 matches 0x7fffffff in the column definitions.
				db.execSQL("alter table download add maxsdk_ver ineger not null default 2147483647");
			} catch (Exception e) {
				Logger.error(e);
			}
				
		}
		
		if (oldVersion < 12) {
			try {
				db.execSQL("alter table download add third_from_id integer not null default 0");
			} catch (Exception e) {
				Logger.error(e);
			}
				
		}
		
    }

	/**
	 * Deletes rows whose package_name is this app's own package. With withVersionCode, only rows
	 * whose version_code equals the installed one go; if the lookup throws NameNotFoundException,
	 * the fallback 5700 is used instead. The deleted count is only logged, never returned.
	 */
	private void deleteTasks(SQLiteDatabase db, boolean withVersionCode) {
		// Requires getInstance(Context) to have run first, since only that overload sets the
		// static context.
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
     * Copies each column present in the cursor into one DownloadInfo setter. getColumnIndex
     * returns -1 for columns missing from the projection, so a partial query leaves those fields
     * at their defaults. Flag columns become true only when the stored integer is exactly 1.
     */
    public DownloadInfo toDownloadInfo(Cursor cursor)
    {
        DownloadInfo downloadInfo = new DownloadInfo();
        int index = cursor.getColumnIndex("aid");
        if(index != -1)
        {
            downloadInfo.setBytesDownloaded(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("name");
        if(index != -1)
        {
            downloadInfo.setAppName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("package_name");
        if(index != -1)
        {
            downloadInfo.setPackageName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("icon");
        if(index != -1)
        {
            downloadInfo.setPackageName2(cursor.getString(index));
        }
        index = cursor.getColumnIndex("author");
        if(index != -1)
        {
            downloadInfo.setVersionName2(cursor.getString(index));
        }
        index = cursor.getColumnIndex("download_state");
        if(index != -1)
        {
            downloadInfo.setState(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("version_name");
        if(index != -1)
        {
            downloadInfo.setVersionName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("size");
        if(index != -1)
        {
            downloadInfo.setFileSize(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("create_time");
        if(index != -1)
        {
            downloadInfo.setTotalBytes(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("version_code");
        if(index != -1)
        {
            downloadInfo.setVersionCode(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("is_history");
        if(index != -1)
        {
            boolean isReady = cursor.getInt(index) == 1;
            downloadInfo.setReady(isReady);
        }
        
        index = cursor.getColumnIndex("download_url");
        if(index != -1)
        {
            downloadInfo.setReferer(cursor.getString(index));
        }
        index = cursor.getColumnIndex("apk_path");
        if(index != -1)
        {
            downloadInfo.setApkPath(cursor.getString(index));
        }
        index = cursor.getColumnIndex("current_bytes");
        if(index != -1)
        {
            downloadInfo.setStartBytes(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("range_from");
        if(index != -1)
        {
            downloadInfo.setElapsedTime(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("range_to");
        if(index != -1)
        {
            downloadInfo.setPauseTime(cursor.getInt(index));
        }
        
        index = cursor.getColumnIndex("analysis");
        if(index != -1)
        {
            String analysis = cursor.getString(index);
            if (!TextUtils.isEmpty(analysis)) {
            	// analysis packs up to four ';'-separated fields: file path, priority, error type
            	// and retry count. For "p;2;0;3" all four setters run; for "p" only the file path
            	// is set. String.split drops trailing empty strings, so "p;;;" also yields one
            	// field. A null or empty value sets nothing.
            	String[] values = analysis.split(";");
            	
            	// 1. filePath
                downloadInfo.setFilePath(values[0]);
                
                if (values.length > 1) {
                	// 2. priority
                	downloadInfo.setPriority2(StringUtils.parseInt(values[1]));
                }
                
                if (values.length > 2) {
                	// 3. errorType
                	downloadInfo.setErrorType(StringUtils.parseInt(values[2]));
                }

                if (values.length > 3) {
                	// 4. retryTimes
                	downloadInfo.setRetryTimes(StringUtils.parseInt(values[3]));
                }
            }
        }
        
        index = cursor.getColumnIndex("is_delta_mode");
        if (index != -1)
        {
            boolean supportResume = cursor.getInt(index) == 1;
            downloadInfo.setResumeSupported(supportResume);
        }
        index = cursor.getColumnIndex("delta_size");
        if(index != -1)
        {
            downloadInfo.setTotalSize(cursor.getInt(index));
        }
        
        index = cursor.getColumnIndex("target_md5");
        if(index != -1)
        {
            downloadInfo.setFileHash(cursor.getString(index));
        }
        index = cursor.getColumnIndex("brief_description");
        if(index != -1)
        {
            downloadInfo.setDownloadUrl(cursor.getString(index));
        }
        index = cursor.getColumnIndex("file_type");
        if(index != -1)
        {
            downloadInfo.setThreadCount((cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("from_silent");
        if(index != -1)
        {
            boolean isFromSilent = cursor.getInt(index) == 1;
            downloadInfo.setPaused(isFromSilent);
        }
        index = cursor.getColumnIndex("from_silent_push");
        if(index != -1)
        {
            boolean isFromSilentPush = cursor.getInt(index) == 1;
            downloadInfo.setHidden(isFromSilentPush);
        }
        index = cursor.getColumnIndex("minsdk_ver");
        if(index != -1)
        {
            downloadInfo.setDownloadStatus((cursor.getInt(index)));
        }
        index = cursor.getColumnIndex("maxsdk_ver");
        if(index != -1)
        {
            downloadInfo.setPriority((cursor.getInt(index)));
        }
        
        index = cursor.getColumnIndex("third_from_id");
        if(index != -1)
        {
            downloadInfo.setDownloadMode((cursor.getInt(index)));
        }
        
        return downloadInfo;
    }

    public ContentValues toContentValues(DownloadInfo downloadInfo)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("aid", Long.valueOf(downloadInfo.getBytesDownloaded()));
        contentValues.put("name", downloadInfo.getAppName());
        contentValues.put("package_name", downloadInfo.getPackageName());
        contentValues.put("icon", downloadInfo.getPackageName2());
        contentValues.put("author", downloadInfo.getVersionName2());
        contentValues.put("download_state", downloadInfo.getState());
        contentValues.put("version_name", downloadInfo.getVersionName());
        contentValues.put("size", Long.valueOf(downloadInfo.getFileSize()));
        contentValues.put("create_time", Long.valueOf(downloadInfo.getTotalBytes()));
        contentValues.put("version_code",  downloadInfo.getVersionCode());
        contentValues.put("is_history", Boolean.valueOf(downloadInfo.isReady()));
        contentValues.put("download_url", downloadInfo.getReferer());
        contentValues.put("apk_path", downloadInfo.getIconUrl());
        contentValues.put("current_bytes", downloadInfo.getStartBytes());
        contentValues.put("range_from", downloadInfo.getElapsedTime());
        contentValues.put("range_to", downloadInfo.getPauseTime());
        
        StringBuffer analysis = new StringBuffer();
        analysis.append(downloadInfo.getFilePath());
        analysis.append(";").append(downloadInfo.getPriority2());
        analysis.append(";").append(downloadInfo.getErrorType());
        analysis.append(";").append(downloadInfo.getRetryTimes());
        contentValues.put("analysis", analysis.toString());
        
        contentValues.put("is_delta_mode", Boolean.valueOf(downloadInfo.isResumeSupported()));
        contentValues.put("delta_size", Long.valueOf(downloadInfo.getTotalSize()));
        contentValues.put("target_md5", downloadInfo.getFileHash());
        contentValues.put("brief_description", downloadInfo.getDownloadUrl());
        contentValues.put("file_type", downloadInfo.getThreadCount());
        contentValues.put("from_silent", downloadInfo.isPaused());
        contentValues.put("from_silent_push", downloadInfo.isHidden());
        contentValues.put("minsdk_ver", downloadInfo.getDownloadStatus());
        contentValues.put("maxsdk_ver", downloadInfo.getPriority());
        contentValues.put("third_from_id", downloadInfo.getDownloadMode());
        
        return contentValues;
    }

    /**
     * Rewrites the progress columns of the row whose aid equals info.getBytesDownloaded();
     * download_state is included only when needResetState is true. Returns the count from
     * updateColumns.
     */
    public int updateProgress(DownloadInfo info, boolean needResetState)
    {
        String whereClause = "aid=" + info.getBytesDownloaded();
        int rowsUpdated = 0;
        if(needResetState)
            rowsUpdated = updateColumns(whereClause, new String[] {
                "download_url", "size", "current_bytes", "range_from", "download_state", "is_delta_mode", "delta_size", "target_md5"
            }, new Object[] {
                info.getReferer(), Long.valueOf(info.getFileSize()), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), Integer.valueOf(info.getState()), Boolean.valueOf(info.isResumeSupported()), Long.valueOf(info.getTotalSize()), info.getFileHash()
            });
        else
            rowsUpdated = updateColumns(whereClause, new String[] {
                "download_url", "size", "current_bytes", "range_from", "is_delta_mode", "delta_size", "target_md5"
            }, new Object[] {
                info.getReferer(), Long.valueOf(info.getFileSize()), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), Boolean.valueOf(info.isResumeSupported()), 
                Long.valueOf(info.getTotalSize()), info.getFileHash()
            });
        return rowsUpdated;
    }

    /**
     * Same pattern as updateProgress, but writes apk_path, taken from getIconUrl, instead of
     * download_url and size.
     */
    public int updateApkPath(DownloadInfo info, boolean needResetState)
    {
        String whereClause = "aid=" + info.getBytesDownloaded();
        int rowsUpdated = 0;
        if(needResetState)
            rowsUpdated = updateColumns(whereClause, new String[] {
                "apk_path", "current_bytes", "range_from", "download_state", "is_delta_mode", "delta_size", "target_md5"
            }, new Object[] {
                info.getIconUrl(), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), Integer.valueOf(info.getState()), Boolean.valueOf(info.isResumeSupported()), 
                Long.valueOf(info.getTotalSize()), info.getFileHash()
            });
        else
            rowsUpdated = updateColumns(whereClause, new String[] {
                "apk_path", "current_bytes", "range_from", "is_delta_mode", "delta_size", "target_md5"
            }, new Object[] {
                info.getIconUrl(), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), Boolean.valueOf(info.isResumeSupported()), Long.valueOf(info.getTotalSize()), info.getFileHash()
            });
        return rowsUpdated;
    }

    /**
     * Combines updateProgress and updateApkPath: download_url, size and apk_path together with the
     * byte and delta columns, plus download_state only when needResetState is true.
     */
    public int updateDownloadInfo(DownloadInfo info, boolean needResetState)
    {
        String whereClause = "aid=" + info.getBytesDownloaded();
        int rowsUpdated = 0;
        if(needResetState)
            rowsUpdated = updateColumns(whereClause, new String[] {
                "download_url", "size", "apk_path", "current_bytes", "range_from", "download_state", "is_delta_mode", "delta_size", "target_md5"
            }, new Object[] {
                info.getReferer(), Long.valueOf(info.getFileSize()), info.getIconUrl(), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), Integer.valueOf(info.getState()), 
                Boolean.valueOf(info.isResumeSupported()), Long.valueOf(info.getTotalSize()), info.getFileHash()
            });
        else
            rowsUpdated = updateColumns(whereClause, new String[] {
                "download_url", "size", "apk_path", "current_bytes", "range_from", "is_delta_mode", "delta_size", "target_md5"
            }, new Object[] {
                info.getReferer(), Long.valueOf(info.getFileSize()), info.getIconUrl(), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime()), Boolean.valueOf(info.isResumeSupported()), 
                Long.valueOf(info.getTotalSize()), info.getFileHash()
            });
        return rowsUpdated;
    }

    /**
     * Saves the state together with the two byte columns, leaving every other column as stored.
     */
    public int updateState(DownloadInfo info)
    {
        String whereClause = "aid=" + info.getBytesDownloaded();
        return updateColumns(whereClause, new String[] {
            "download_state", "current_bytes", "range_from"
        }, new Object[] {
            Integer.valueOf(info.getState()), Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime())
        });
    }

    /**
     * Writes only current_bytes and range_from for the matching aid.
     */
    public int updateBytes(DownloadInfo info)
    {
        String whereClause = "aid=" + info.getBytesDownloaded();
        return updateColumns(whereClause, new String[] {
            "current_bytes", "range_from"
        }, new Object[] {
            Long.valueOf(info.getStartBytes()), Long.valueOf(info.getElapsedTime())
        });
    }
    
    public int updateAnalysis(DownloadInfo info)
    {
        String whereClause = "aid=" + info.getBytesDownloaded();
        return updateColumns(whereClause, new String[] {
            "analysis"
        }, new Object[] {
            info.getFilePath()
        });
    }

    /**
     * Collects the aids of rows with download_state 1. Returns an empty set when none match and
     * null if the query or the reading throws; a cursor that was opened is closed either way.
     */
    public Set getDownloadingAids()
    {
        Set downloadingAids = null;
        Cursor cursor = null;
        try {
            cursor = queryCursorColumns(new String[] {
                "aid"
            }, "download_state=1", null, null, null);
            if(cursor != null)
            {
                downloadingAids = new HashSet();
                int count = cursor.getCount();
                // On an empty cursor the loop below runs zero times, so nothing is read after this
                // move.
                cursor.moveToFirst();
                for(int i = 0; i < count; i++)
                {
                    Long id = Long.valueOf(cursor.getLong(0));
                    downloadingAids.add(id);
                    cursor.moveToNext();
                }

            }
        }
        catch(Throwable e) {
            downloadingAids = null;
        }
        if(cursor != null)
            cursor.close();
        return downloadingAids;
    }

	@Override
	public int getVersion() {
		// Constant 1; the branches in onUpgrade depend on the oldVersion and newVersion it
		// receives, not on this value.
		return 1;
	}
}
