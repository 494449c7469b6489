/*
 * Stores favourited apps in the app_favorites table, converting FavoritesInfo to row values and
 * back. BaseDbDao calls toContentValues and readRow, which hand off to toValues and readFavorite,
 * so those two must mirror each other for every column. The permission library list travels as a
 * JSON array string. The min and max SDK columns are carried in the info's download status and
 * priority fields. onUpgrade adds columns step by step so that older tables reach the current
 * layout.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.FavoritesInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * app 收藏dao
 */
public class FavoritesDao extends BaseDbDao {

    //数据库列表
    private ColumnDef[] columns = new ColumnDef[]{

            ColumnDef.newPrimaryKeyColumn("_id", true),

            ColumnDef.newUniqueIntColumn("aid", false, true).setEnabled(true),

            ColumnDef.newUniqueTextColumn("name", false, true),

            ColumnDef.newUniqueTextColumn("package_name", false, true),

            ColumnDef.newTextColumn("icon"),

            ColumnDef.newTextColumn("author"),

            ColumnDef.newTextColumn("size"),

            ColumnDef.newUniqueIntColumn("favorites_time", false, true),

            ColumnDef.newUniqueIntColumn("version_code", false, true),

            ColumnDef.newTextColumn("version_name"),

            ColumnDef.newTextColumn("adaptive_state"),

            ColumnDef.newTextColumn("favorites_req_libs"),

            //signature
            ColumnDef.newTextColumn("signature"),

            //收藏文件文件类型
            ColumnDef.newIntColumn("file_type"),
            //辅助标识信息
            ColumnDef.newTextColumn("brief_description"),

            //集成地址
            ColumnDef.newTextColumn("integrate_url"),
            //适配相关
            ColumnDef.newIntColumnWithDefault("minsdk_ver", false, true, 0),
            ColumnDef.newIntColumnWithDefault("maxsdk_ver", false, true, Integer.MAX_VALUE)};

    /**
     * Shared singleton created lazily by getInstance; because it is public and not final, any code
     * can read or replace it.
     */
    public static FavoritesDao instance;

    /**
     * Always backed by AnzhiDbHelper; the Context only matters on the first call.
     */
    public static synchronized FavoritesDao getInstance(Context context) {
        if (instance == null) {
            AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
            instance = new FavoritesDao(dbHelper);
        }
        return instance;
    }

    /**
     * Private, so other classes can get a FavoritesDao only through getInstance.
     */
    private FavoritesDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "app_favorites";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    protected ContentValues toValues(FavoritesInfo favoritesInfo) {
        ContentValues values = new ContentValues();

        //aid
        values.put("aid", favoritesInfo.getAid());

        values.put("package_name", favoritesInfo.getPackageName());

        //name
        values.put("name", favoritesInfo.getAppName());

        //icon
        values.put("icon", favoritesInfo.getIconUrl2());

        //作者
        values.put("author", favoritesInfo.getAuthor());

        //文件大小
        values.put("size", favoritesInfo.getFileSize());

        //收藏时间
        values.put("favorites_time", favoritesInfo.getFavoritesTime());

        values.put("version_code", favoritesInfo.getVersionCode());

        values.put("version_name", favoritesInfo.getVersionName());

        values.put("adaptive_state", favoritesInfo.getAdaptiveState());

        values.put("signature", favoritesInfo.getSignature());

        //收藏文件文件类型
        values.put("file_type", favoritesInfo.getFileType());
        //辅助标识信息
        values.put("brief_description", favoritesInfo.getBriefDescription());
        //权限库要求
        List<String> libs = favoritesInfo.getLibs();
        // The libs key is added only for a non-empty list; with a null or empty list it is left
        // out of the values entirely.
        if (libs != null && libs.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0, size = libs.size(); i < size; i++) {
                jsonArray.put(libs.get(i));
            }
            // A list holding a and b becomes the string ["a","b"], which readFavorite parses back
            // with JSONArray.
            values.put("favorites_req_libs", jsonArray.toString());
        }
        //集成地址
        values.put("integrate_url", favoritesInfo.getIntegrateUrl());
        // min sdk version
        values.put("minsdk_ver", favoritesInfo.getDownloadStatus());
        // max sdk version
        values.put("maxsdk_ver", favoritesInfo.getPriority());
        return values;
    }

    @Override
    protected ContentValues toContentValues(Object entityBean) {
        return toValues((FavoritesInfo) entityBean);
    }

    @Override
    public Object readRow(Cursor cursor) {
        return readFavorite(cursor);
    }

    /**
     * Every lookup tests for -1, so a cursor with only some columns yields an info with just those
     * fields set.
     */
    public FavoritesInfo readFavorite(Cursor cursor) {
        FavoritesInfo favoritesInfo = new FavoritesInfo();

        //aid
        int idx = cursor.getColumnIndex("aid");
        if (idx != -1) {
            favoritesInfo.setAid(cursor.getLong(idx));
        }

        //name
        idx = cursor.getColumnIndex("name");
        if (idx != -1) {
            favoritesInfo.setAppName(cursor.getString(idx));
        }

        idx = cursor.getColumnIndex("package_name");
        if (idx != -1) {
            favoritesInfo.setPackageName(cursor.getString(idx));
        }

        //icon
        idx = cursor.getColumnIndex("icon");
        if (idx != -1) {
            favoritesInfo.setIconUrl(cursor.getString(idx));
        }

        //作者
        idx = cursor.getColumnIndex("author");
        if (idx != -1) {
            favoritesInfo.setAuthor(cursor.getString(idx));
        }

        //文件大小
        idx = cursor.getColumnIndex("size");
        if (idx != -1) {
            favoritesInfo.setFileSize(cursor.getLong(idx));
        }

        //收藏时间
        idx = cursor.getColumnIndex("favorites_time");
        if (idx != -1) {
            long favoritesTime = cursor.getLong(idx);
            favoritesInfo.setFavoritesTime(favoritesTime);
        }

        //version code
        idx = cursor.getColumnIndex("version_code");
        if (idx != -1) {
            favoritesInfo.setVersionCode(cursor.getInt(idx));
        }

        //version Desc
        idx = cursor.getColumnIndex("version_name");
        if (idx != -1) {
            favoritesInfo.setVersionName(cursor.getString(idx));
        }

        // 适配状态
        idx = cursor.getColumnIndex("adaptive_state");
        if (idx != -1) {
            favoritesInfo.setAdaptiveState(cursor.getString(idx));
        }

        //signature
        idx = cursor.getColumnIndex("signature");
        if (idx != -1) {
            favoritesInfo.setSignature(cursor.getString(idx));
        }

        //收藏文件文件类型
        idx = cursor.getColumnIndex("file_type");
        if (idx != -1) {
            favoritesInfo.setFileType(cursor.getInt(idx));
        }

        //辅助标识信息
        idx = cursor.getColumnIndex("brief_description");
        if (idx != -1) {
            favoritesInfo.setBriefDescription(cursor.getString(idx));
        }

        //权限库要求
        try {
            idx = cursor.getColumnIndex("favorites_req_libs");
            // Both a missing column and an SQL NULL skip parsing, leaving the permissions unset.
            if (idx != -1
                    && cursor.getString(idx) != null) {
                JSONArray jsArray = new JSONArray(cursor.getString(idx));
                favoritesInfo.setPermissionsFromJson(jsArray);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the fields read before and after it still fill the
            // returned info.
            Logger.logError(e);
        }
        //集成地址
        idx = cursor.getColumnIndex("integrate_url");
        if (idx != -1) {
            favoritesInfo.setIntegrateUrl(cursor.getString(idx));
        }
        //最小 最大 sdk版本
        idx = cursor.getColumnIndex("minsdk_ver");
        if (idx != -1) {
            // minsdk_ver goes into the download status field and maxsdk_ver into priority, the
            // same pairing toValues uses when writing.
            favoritesInfo.setDownloadStatus(cursor.getInt(idx));
        }

        idx = cursor.getColumnIndex("maxsdk_ver");
        if (idx != -1) {
            favoritesInfo.setPriority(cursor.getInt(idx));
        }
        return favoritesInfo;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block tests oldVersion on its own, so the steps accumulate: from version 2 the
        // signature step is skipped while the below-3, below-4 and below-10 steps all run in
        // order.
        if (newVersion > oldVersion) {
            if (oldVersion == 1) {
                try {
                    db.execSQL("alter table app_favorites add signature TEXT");
                } catch (Exception ex) {
                    Logger.logError(ex);
                } catch (Throwable ex) {
                    Logger.logError(ex);
                }
            }
            // A failing ALTER, such as one on a column that already exists, is only logged and the
            // later blocks still run; a failure inside a block skips that block's remaining
            // statements.
            if (oldVersion < 3) {
                try {
                    db.execSQL("alter table app_favorites add file_type INTEGER");
                    db.execSQL("alter table app_favorites add brief_description TEXT");
                } catch (Exception ex) {
                    Logger.logError(ex);
                } catch (Throwable ex) {
                    Logger.logError(ex);
                }
            }
            if (oldVersion < 4) {
                try {
                    db.execSQL("alter table app_favorites add integrate_url TEXT");
                } catch (Exception ex) {
                    Logger.logError(ex);
                } catch (Throwable ex) {
                    Logger.logError(ex);
                }
            }
            if (oldVersion < 10) {
                try {
                    db.execSQL("alter table app_favorites add minsdk_ver integer not null default 0");
                    // 2147483647 equals Integer.MAX_VALUE, the default declared for maxsdk_ver in
                    // the column list, so upgraded and fresh tables share it.
                    db.execSQL("alter table app_favorites add maxsdk_ver ineger not null default 2147483647");
                    // Runs only if both ALTERs above succeeded, and removes rows whose
                    // adaptive_state text is '0'.
                    db.execSQL("delete from app_favorites where adaptive_state ='0'");
                    Logger.log("delete favorites data！");
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }
}
