/*
 * Maps rows of the "deleted_banner" table to BaseInfo objects and back. An item's id is stored in
 * the unique aid column and its timestamp in the time column. The DAO is a synchronized singleton
 * tied to the AnzhiDbHelper database. readRow and toContentValues(Object) are the generic entry
 * points, and both forward to the typed methods.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class DeletedBannerDao extends BaseDbDao {
	
	/** Singleton instance of DeletedBannerDao */
	private static DeletedBannerDao instance;

	private DeletedBannerDao(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}
	
	public synchronized static DeletedBannerDao getInstance(Context ctx) {
		if (null == instance) {
			AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(ctx);
			instance = new DeletedBannerDao(dbHelper);
		}
		return instance;
	}
	
	/**
	 * Each column is read only if the cursor contains it. A projection without time therefore
	 * yields a BaseInfo on which setTimestamp was never called.
	 */
	public BaseInfo readRecord(Cursor cursor) {
		BaseInfo item = new BaseInfo();
		int index = cursor.getColumnIndex("aid");
		if (-1 != index)
			item.setId(cursor.getLong(index));

		index = cursor.getColumnIndex("time");
		if (-1 != index)
			item.setTimestamp(cursor.getLong(index));

		return item;
	}
	
	@Override
	protected ContentValues toContentValues(Object record) {
		// A record that is not a BaseInfo makes this cast throw ClassCastException.
		return toContentValues((BaseInfo) record);
	}

	protected ContentValues toContentValues(BaseInfo item) {
		ContentValues val = new ContentValues();
		val.put("aid", item.getId());
		val.put("time", item.getTimestamp());
		return val;
	}

	private ColumnDef[] columns = {
			ColumnDef.newPrimaryKeyColumn("_id", true),
			ColumnDef.newUniqueIntColumn("aid", false, true).setEnabled(true),
			ColumnDef.newIntColumn("time") };

	@Override
	protected String getTableName() {
		return "deleted_banner";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	public int getVersion() {
		return 6;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public Object readRow(Cursor cursor) {
		return readRecord(cursor);
	}

}
