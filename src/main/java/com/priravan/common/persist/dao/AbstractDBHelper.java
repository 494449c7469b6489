/*
 * Creates and migrates an SQLite database by handing the table work to the BaseDbDao objects a
 * subclass returns from getTables. On first creation each table creates itself. On a version
 * change, the subclass hooks run before and after one pass over the tables, and each table is
 * upgraded, created or skipped according to its own version. A downgrade follows the same path.
 */
package com.priravan.common.persist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.BaseDbDao;

public abstract class AbstractDBHelper extends SQLiteOpenHelper{

    private BaseDbDao[] tables;

    public AbstractDBHelper(Context context,String name,SQLiteDatabase.CursorFactory cursorFactory,int version){
        super(context,name,cursorFactory,version);
    }

    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        tables = getTables();
        if(tables!=null){
            for(BaseDbDao table : tables){
                table.createTable(sqLiteDatabase);
            }
        }
    }

    public void onUpgrade(SQLiteDatabase sqLiteDatabase,int oldVersion,int newVersion) {
        // When getTables returns null, nothing runs, not even preUpgrade or postUpgrade.
        tables = getTables();
        if(tables!=null){
            preUpgrade(sqLiteDatabase,oldVersion,newVersion);
            for(BaseDbDao table : tables){
                int version = table.getVersion();
                // Example: a table with version 3, upgrading from 2 to 4, skips onUpgrade because
                // 2 < 3 and is created because 4 >= 3. From 3 to 4 it is upgraded instead. A table
                // with version 5 is left alone when going to 4.
                if(oldVersion < newVersion){      //升级
                    if(oldVersion>=version){
                        table.onUpgrade(sqLiteDatabase,oldVersion,newVersion);
                    } else if(newVersion>=version){
                        table.createTable(sqLiteDatabase);
                    }
                } else{ //回退
                    // On a downgrade, every table gets onUpgrade with oldVersion greater than
                    // newVersion, whatever its own version.
                    table.onUpgrade(sqLiteDatabase,oldVersion,newVersion);
                }
            }
            postUpgrade(sqLiteDatabase,oldVersion,newVersion);
        }
    }

    public void onDowngrade(SQLiteDatabase sqLiteDatabase,int oldVersion,int newVersion){
        onUpgrade(sqLiteDatabase,oldVersion,newVersion);
    }

    /**
     * 版本升级前
     */
    protected abstract void preUpgrade(SQLiteDatabase db,int oldVersion,int newVersion);

    /**
     * 获取要管理的表
     */
    protected abstract BaseDbDao[] getTables();

    /**
     * 版本升级后
     */
    protected abstract void postUpgrade(SQLiteDatabase db,int oldVersion,int newVersion);

}
