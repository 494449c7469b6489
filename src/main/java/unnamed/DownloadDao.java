/*
 * Reads and writes the "downloads" table of goapk_download.db, converting each row to an
 * AppDetailInfo and back. readRecord and toContentValues use the same pairing of columns to
 * properties, so an item that is stored and read back keeps its property values. The DAO is a
 * synchronized singleton bound to DownloadDbHelper. The base class reaches it through
 * getTableName, getColumns, readRow and toContentValues(Object).
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class DownloadDao extends BaseDbDao {

	/** Singleton instance of DownloadDao */
	private static DownloadDao instance;

	private DownloadDao(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * DownloadDbHelper.getInstance is called here, and that helper in turn lists this DAO in its
	 * getTables. Whichever class is asked first therefore fixes the Context that both of them use.
	 */
	public synchronized static DownloadDao getInstance(Context ctx) {
		if (null == instance) {
			DownloadDbHelper dbHelper = DownloadDbHelper.getInstance(ctx);
			instance = new DownloadDao(dbHelper);
		}
		return instance;
	}

	@Override
	protected String getTableName() {
		return "downloads";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	/**
	 * Field initializers run after the BaseDbDao constructor returns, so this array is still null
	 * while super(dbHelper) executes. The column order here matches toContentValues key for key,
	 * and _id is the only extra column.
	 */
	private ColumnDef[] columns = {
			ColumnDef.newPrimaryKeyColumn("_id", true),
			ColumnDef.newIntColumn("soft_id"), ColumnDef.newTextColumn("uid"),
			ColumnDef.newTextColumn("download_url"),
			ColumnDef.newTextColumn("apk_path"),
			ColumnDef.newTextColumn("mimetype"),
			ColumnDef.newIntColumn("status"),
			ColumnDef.newIntColumn("total_bytes"),
			ColumnDef.newIntColumn("current_bytes"),
			ColumnDef.newIntColumn("range_from"),
			ColumnDef.newIntColumn("range_to"),
			ColumnDef.newTextColumn("title"),
			ColumnDef.newTextColumn("package_name"),
			ColumnDef.newUniqueIntColumn("version_code", false, true),
			ColumnDef.newTextColumn("_icon"),
			ColumnDef.newTextColumn("author"),
			ColumnDef.newTextColumn("has_comment"),
			ColumnDef.newIntColumn("task_type"),
			ColumnDef.newTextColumn("multipart_url"),
			ColumnDef.newIntColumn("part_size"),
			ColumnDef.newIntColumnWithDefault("current_part", false, true, -1) };

	/**
	 * Every lookup assumes the column is present. getColumnIndex returns -1 for a missing column,
	 * and the getter is then called with -1. The cursor must therefore carry all twenty data
	 * columns listed above.
	 */
	public AppDetailInfo readRecord(Cursor cursor) {
		AppDetailInfo item = new AppDetailInfo();
		item.setSize(cursor.getLong(cursor.getColumnIndex("soft_id")));
		item.setDownloadCount(cursor.getInt(cursor.getColumnIndex("uid")));
		item.setDescription(cursor.getString(cursor
				.getColumnIndex("download_url")));
		item.setAuthor(cursor.getString(cursor.getColumnIndex("apk_path")));
		item.setCategory(cursor.getString(cursor.getColumnIndex("mimetype")));
		item.setRating(cursor.getInt(cursor.getColumnIndex("status")));
		item.setReviewCount(cursor.getInt(cursor.getColumnIndex("total_bytes")));
		item.setStatus(cursor.getInt(cursor.getColumnIndex("current_bytes")));
		item.setProgress(cursor.getInt(cursor.getColumnIndex("range_from")));
		item.setSortOrder(cursor.getInt(cursor.getColumnIndex("range_to")));
		item.setMd5(cursor.getString(cursor.getColumnIndex("title")));
		item.setTitle(cursor.getString(cursor.getColumnIndex("package_name")));
		item.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
		item.setIconUrl(cursor.getString(cursor.getColumnIndex("_icon")));
		item.setScreenshotUrl(cursor.getString(cursor.getColumnIndex("author")));
		item.setApkPath(cursor.getString(cursor.getColumnIndex("has_comment")));
		item.setFlags(cursor.getInt(cursor.getColumnIndex("task_type")));
		item.setLanguage(cursor.getString(cursor
				.getColumnIndex("multipart_url")));
		item.setPosition(cursor.getInt(cursor.getColumnIndex("part_size")));
		item.setPriority(cursor.getInt(cursor.getColumnIndex("current_part")));
		return item;
	}

	@Override
	protected ContentValues toContentValues(Object info) {
		return toContentValues((AppDetailInfo) info);
	}

	/**
	 * The _id column is never put, so the database assigns the primary key on insert and these
	 * values never change it on update. Pairs such as soft_id with getSize and title with getMd5
	 * must stay matched with readRecord, or the values end up in different properties on the next
	 * read.
	 */
	protected ContentValues toContentValues(AppDetailInfo item) {
		ContentValues values = new ContentValues();
		values.put("soft_id", item.getSize());
		values.put("uid", item.getDownloadCount());
		values.put("download_url", item.getDescription());
		values.put("apk_path", item.getAuthor());
		values.put("mimetype", item.getCategory());
		values.put("status", item.getRating());
		values.put("total_bytes", item.getReviewCount());
		values.put("current_bytes", item.getStatus());
		values.put("range_from", item.getProgress());
		values.put("range_to", item.getSortOrder());
		values.put("title", item.getMd5());
		values.put("package_name", item.getTitle());
		values.put("version_code", item.getVersionCode());
		values.put("_icon", item.getIconUrl());
		values.put("author", item.getScreenshotUrl());
		values.put("has_comment", item.getApkPath());
		values.put("task_type", item.getFlags());
		values.put("multipart_url", item.getLanguage());
		values.put("part_size", item.getPosition());
		values.put("current_part", item.getPriority());
		return values;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * This DAO-level version 1 is separate from the version 4 that DownloadDbHelper passes for the
	 * whole database file.
	 */
	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public Object readRow(Cursor cursor) {
		return readRecord(cursor);
	}
}
