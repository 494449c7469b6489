/*
 * Keeps splash logo entries (SplashInfo) in the splash_logo table keyed by a unique logo_key,
 * converting rows and objects through cursorToLogo and logoToValues for the base class. Callers
 * can prune entries absent from a fresh list, replace an entry only when its upload time is newer,
 * or drain the whole table. selectLogoForTime picks one entry valid at a given time, preferring
 * type 2 entries with shows left over type 1, and decrements the chosen entry's show_count. Keys
 * are always embedded in SQL through quoteKey.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.LaunchBaseInfo;

import java.util.List;
import java.util.Random;

public class SplashLogoDao extends BaseDbDao
{

    private ColumnDef[] columns =
    {
        ColumnDef.newPrimaryKeyColumn("id", true), ColumnDef.newUniqueTextColumn("logo_key", true, true), ColumnDef.newIntColumn("upload_time"), ColumnDef.newIntColumn("begin_time"), ColumnDef.newIntColumn("end_time"),
        ColumnDef.newTextColumn("logo_url"),
        ColumnDef.newIntColumn("logo_type"), ColumnDef.newTextColumn("launch"), ColumnDef.newIntColumn("show_timeout"), ColumnDef.newIntColumn("SKIP"),
        ColumnDef.newIntColumn("show_count"), ColumnDef.newIntColumn("show_type"), ColumnDef.newTextColumn("bottom_logo"), ColumnDef.newTextColumn("is_show_timer")
    };

    private static SplashLogoDao instance;

    @Override
    protected ContentValues toContentValues(Object object)
    {
        return logoToValues((SplashInfo)object);
    }

    @Override
    public Object readRow(Cursor cursor)
    {
        return cursorToLogo(cursor);
    }

    private SplashLogoDao(AbstractDBHelper helper)
    {
        super(helper);
    }
    
    public static synchronized SplashLogoDao getInstance(Context context)
    {
        if (instance == null)
        {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new SplashLogoDao(dbHelper);
        }
        return instance;
    }

    public SplashInfo cursorToLogo(Cursor cursor)
    {
        // SKIP and is_show_timer are written as 1 or 0 and read as true only for 1. show_count and
        // show_type feed setMaxWidth and setMaxHeight, the same getters logoToValues writes back.
        SplashInfo info = new SplashInfo();
        int index = cursor.getColumnIndex("logo_key");
        if (index != -1)
            info.setKey(cursor.getString(index));

        index = cursor.getColumnIndex("upload_time");
        if (index != -1)
            info.setUploadTime(cursor.getLong(index));

        index = cursor.getColumnIndex("begin_time");
        if (index != -1)
            info.setBeginTime(cursor.getLong(index));

        index = cursor.getColumnIndex("end_time");
        if (index != -1)
            info.setEndTime(cursor.getLong(index));

        index = cursor.getColumnIndex("logo_url");
        if (index != -1)
            info.setLogoUrl(cursor.getString(index));
        
        index = cursor.getColumnIndex("logo_type");
        if (index != -1)
            info.setType(cursor.getInt(index));
        
        index = cursor.getColumnIndex("show_timeout");
        if (index != -1)
            info.setTimeout(cursor.getInt(index));
        
        index = cursor.getColumnIndex("launch");
        if (index != -1)
            info.setLaunch(cursor.getString(index));
        
        index = cursor.getColumnIndex("SKIP");
        if (index != -1)
            info.setSkip(cursor.getInt(index) == 1 ? true : false);
        
        index = cursor.getColumnIndex("show_count");
        if (index != -1)
            info.setMaxWidth(cursor.getInt(index));
        
        index = cursor.getColumnIndex("show_type");
        if (index != -1)
            info.setMaxHeight(cursor.getInt(index));
        
        index = cursor.getColumnIndex("bottom_logo");
        if (index != -1)
            info.setTarget(cursor.getString(index));

        index = cursor.getColumnIndex("is_show_timer");
        if (index != -1)
            info.setCached(cursor.getInt(index) == 1 ? true : false);
        
        return info;
    }

    protected ContentValues logoToValues(SplashInfo logo)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("logo_key", logo.getKey());
        initialValues.put("upload_time", Long.valueOf(logo.getUploadTime()));
        initialValues.put("begin_time", Long.valueOf(logo.getBeginTime()));
        initialValues.put("end_time", Long.valueOf(logo.getEndTime()));
        initialValues.put("logo_url", logo.getLogoUrl());
        initialValues.put("logo_type", Integer.valueOf(logo.getType()));
        initialValues.put("show_timeout", Integer.valueOf(logo.getTimeout()));
        initialValues.put("launch", logo.getLaunch());
        initialValues.put("SKIP", Integer.valueOf(logo.isSkip() ? 1 : 0));
        initialValues.put("show_count", Integer.valueOf(logo.getMaxWidth()));
        initialValues.put("show_type", Integer.valueOf(logo.getMaxHeight()));
        initialValues.put("bottom_logo", logo.getTarget());
        initialValues.put("is_show_timer", Integer.valueOf(logo.isCached() ? 1 : 0));
        return initialValues;
    }

    @Override
    protected String getTableName()
    {
        return "splash_logo";
    }

    @Override
    protected ColumnDef[] getColumns()
    {
        return columns;
    }

    public List deleteLogosNotIn(List resLogos)
    {
    	// Builds a quoted IN list; for example, keys a and b give ('a','b'). The matching rows are
    	// read before the same condition deletes them, so the returned list holds the entries that
    	// the delete then removes.
    	String condition = "(";
        for (int i = 0; i < resLogos.size(); i++)
        {
        	SplashInfo info = (SplashInfo)resLogos.get(i);
            if (i == resLogos.size() - 1)
            	condition += quoteKey(info.getKey()) + ")";
            else
            	condition += quoteKey(info.getKey()) + ",";
        }
        List res = queryWhere("logo_key not in " + condition, null, null, null);
        deleteWhere("logo_key not in " + condition);
        return res;
    }

    private static String quoteKey(String key)
    {
        // String.valueOf turns a null key into the text null before sqlEscapeString wraps it in
        // single quotes and doubles any quote inside.
        return DatabaseUtils.sqlEscapeString(String.valueOf(key));
    }

    public List loadAndPurgeLogos()
    {
        // Reads every row and then clears the table, so each entry is handed out once.
        List list = queryAll();
        deleteAll();
        return list;
    }

    public SplashInfo selectLogoForTime(Context context, long time)
    {
    	// Only rows whose begin_time to end_time window contains the given time qualify. Type 2
    	// rows also need show_count above 0, and type 1 rows are queried only when no type 2 row
    	// qualifies.
    	List list = queryWhere(time + " >= begin_time and " + time + " <= end_time and show_count > 0  and logo_type = 2", null, null, null);
    	if(list == null || list.size() == 0){
    		list = queryWhere(time + " >= begin_time and " + time + " <= end_time and logo_type = 1", null, null, null);
    	}
        
        if (list != null && list.size() > 0)
        {
        	// Drops each entry whose launch text parses and passes LaunchRouter.canLaunchInfo for
        	// this context. The i-- step keeps the loop on the element that slid into the removed
        	// slot.
        	for(int i = 0; i < list.size(); i++){
        		SplashInfo info = (SplashInfo) list.get(i);
        		LaunchBaseInfo launchBaseInfo = LaunchRouter.getInstance().parseLaunchInfo(info.getLaunch());
        		if(launchBaseInfo != null && LaunchRouter.getInstance().canLaunchInfo(context, launchBaseInfo)){
        			list.remove(i);
        			i--;
        		}
        	}
        	
        	if(list.size() > 0){
        		// One remaining entry is picked at random, and its show_count is lowered by one
        		// but never below zero: 3 becomes 2, while 1 or 0 become 0. A type 2 entry at 0 no
        		// longer matches the first query.
        		SplashInfo info = (SplashInfo) list.get(new Random().nextInt(list.size()));
        		updateInt("show_count", info.getMaxWidth() - 1 > 0 ? info.getMaxWidth() - 1 : 0, "logo_key=" + quoteKey(info.getKey()));
        		 return info;
        	}
        }
       
        // Null when no entry is valid at this time or every candidate was filtered out.
        return null;
    }

    public boolean updateLogoIfNewer(SplashInfo logo)
    {
        // Matches only when a row with this key exists and its stored upload_time is strictly
        // smaller than the new one. An equal or older logo, or an unknown key, therefore returns
        // false without writing.
        Object cached = findFirst("logo_key = " + quoteKey(logo.getKey()) + " and " + logo.getUploadTime() + " > upload_time");
        if (cached != null)
        {
            int nAffect = updateWhere(logo, "logo_key = " + quoteKey(logo.getKey()));
            Logger.logInfo("update splash logo row=" + nAffect);
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int getVersion()
    {
        return 1;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Each version step has its own try, so a failure in the first block is logged and the
        // second block still runs; within a block, a failing statement skips those after it.
        // Crossing version 7 also empties the table after adding the columns.
        if (newVersion > oldVersion)
        {
            if(oldVersion < 7){
                try
                {
                    db.execSQL("alter table splash_logo add logo_type integer not null default 0");
                    db.execSQL("alter table splash_logo add launch text");
                    db.execSQL("alter table splash_logo add show_timeout integer not null default 0");
                    db.execSQL("alter table splash_logo add SKIP integer not null default 0");
                    db.execSQL("delete from splash_logo");
                }
                catch (SQLException e)
                {
                    Logger.logException(e);
                }
            }
            if(oldVersion < 10){
                try
                {
                    db.execSQL("alter table splash_logo add show_count integer not null default 0");
                    db.execSQL("alter table splash_logo add show_type integer not null default 0");
                    db.execSQL("alter table splash_logo add bottom_logo text");
                    db.execSQL("alter table splash_logo add is_show_timer text");
                }
                catch (SQLException e)
                {
                    Logger.logException(e);
                }
            }
        }
    }

}
