/*
 * Generic SQLite table access. Subclasses supply the table name, column definitions, a row reader
 * and an object-to-ContentValues mapping, and the base builds the CREATE TABLE and index
 * statements and runs queries, inserts, updates and deletes through the shared AbstractDBHelper.
 * Every list query goes through runQuery, which converts each cursor row with readRow and returns
 * null on any failure. Write methods return the platform's row count or row id, or -2 when an
 * exception is caught. The WithArgs helpers turn values into an inline SQL condition through
 * buildCondition, which quotes strings and doubles embedded single quotes.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDbDao {

	/**
	 * Source of the readable and writable databases; every operation asks it for a database
	 * instead of keeping one.
	 */
	private AbstractDBHelper dbHelper;

	public BaseDbDao(AbstractDBHelper helper) {
		this.dbHelper = helper;
	}

	/**
	 * Schema version of this table, exposed for whatever code drives onUpgrade.
	 */
	public abstract int getVersion();

	protected abstract ColumnDef[] getColumns();

	protected abstract String getTableName();

	public void createTable(SQLiteDatabase db) {

		StringBuilder cmd = new StringBuilder();

		ColumnDef[] columnDef = getColumns();

		cmd.append("CREATE TABLE IF NOT EXISTS ").append(getTableName())
				.append(" (");
		if (columnDef != null) {

			for (ColumnDef column : columnDef) {
				cmd.append(column.getDefinition()).append(", ");
			}

			// Deletes the comma of the trailing ", " left by the loop and keeps the space, so
			// columns a and b give "(a, b )". With an empty array nothing was appended, so this
			// removes the space before the open paren instead.
			cmd.deleteCharAt(cmd.length() - 2);
		}
		cmd.append(")");

		db.execSQL(cmd.toString());
		// Indexes are created only after the table exists, and afterCreate runs last so subclass
		// code sees the full schema.
		createIndexes(db);
		afterCreate(db);
	}

	protected void createIndexes(SQLiteDatabase db) {

		ColumnDef[] columns = getColumns();

		if (columns != null) {

			for (ColumnDef column : columns) {
				// Only columns flagged as enabled get an index, named <table>_<column>_index; IF
				// NOT EXISTS lets createTable run again without duplicating it.
				if (column.isEnabled()) {
					StringBuilder sb = new StringBuilder();
					sb.append("CREATE INDEX IF NOT EXISTS ")
							.append(getTableName()).append('_')
							.append(column.getName()).append("_index")
							.append(" ON ").append(getTableName()).append("(")
							.append(column.getName()).append(")");
					db.execSQL(sb.toString());
				}
			}
		}
	}

	/**
	 * Hook for subclass work once the table and its indexes exist; the base does nothing.
	 */
	protected void afterCreate(SQLiteDatabase db) {
	}

	/**
	 * Returns every row of the table, or null if the query fails.
	 */
	public List queryAll() {

		return runQuery(null, null, null, null, null, null, null);
	}

	public List queryPage(String where, String groupBy, String having,
			String orderBy, int page) {
		// An offset of 0 means the first page of 'page' rows; for example, page 10 becomes the
		// limit "0,10".
		return queryPageOffset(where, groupBy, having, orderBy, page, 0);
	}

	public List queryWhere(String where, String groupBy, String having,
			String orderBy) {

		return runQuery(null, where, groupBy, having, orderBy, null, null);
	}

	/**
	 * page is the row limit and offset the number of rows skipped. A page of -1 returns all
	 * matching rows, and any other negative page returns null. An offset of -1 applies only the
	 * limit, an offset of 0 or more builds SQLite's "offset,limit" form (page 20, offset 40 gives
	 * "40,20"), and an offset below -1 returns null.
	 */
	public List queryPageOffset(String where, String groupBy, String having,
			String orderBy, int page, int offset) {
		if (-1 == page) {
			List list = runQuery(null, where, groupBy, having, orderBy, null,
					null);
			return list;
		}

		if (0 > page) {
			return null;
		}

		if (-1 == offset) {

			return runQuery(null, where, groupBy, having, orderBy,
					String.valueOf(page), null);
		} else if (0 <= offset) {

			return runQuery(null, where, groupBy, having, orderBy, offset + ","
					+ page, null);
		}
		return null;
	}

	public List queryColumns(String[] columns, String where, String groupBy,
			String having, String orderBy) {

		return runQuery(columns, where, groupBy, having, orderBy, null, null);
	}

	public Object findFirst(String where) {

		// The limit "1" reads at most one row; null comes back both when nothing matches and when
		// the query fails.
		List list = runQuery(null, where, null, null, null, "1", null);

		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public Object findFirstColumns(String[] columns, String where) {

		List list = runQuery(columns, where, null, null, null, "1", null);

		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public Object findFirstOrdered(String[] columns, String where,
			String orderBy) {

		List list = runQuery(columns, where, null, null, orderBy, "1", null);

		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Central query path that reads every row through readRow into a list. Any Throwable,
	 * including one from readRow, returns null instead of a partial list, while an empty result
	 * gives an empty list. The cursor is closed in every case.
	 */
	private List runQuery(String[] columns, String where, String groupBy,
			String having, String orderBy, String limit, String[] whereArgs) {

		Cursor cursor = null;
		List resultList = new ArrayList();
		try {
			// Each query fetches the database from the helper again instead of keeping one.
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();

			cursor = db.query(false, getTableName(), columns, where, whereArgs,
					groupBy, having, orderBy, limit);

			if (cursor != null) {
				int count = cursor.getCount();

				// The loop is bounded by the count from getCount, so it ends even though the
				// moveToNext results are not checked.
				cursor.moveToFirst();
				for (int i = 0; i < count; i++) {

					Object values = readRow(cursor);

					resultList.add(values);
					cursor.moveToNext();
				}
			}

		} catch (Throwable t) {

			return null;
		} finally {

			if (cursor != null) {

				cursor.close();
			}
		}

		return resultList;
	}

	/**
	 * Unlike runQuery, these cursor methods hand the open cursor to the caller, who must close it;
	 * they return null if the query throws.
	 */
	public Cursor queryCursor(String selection, String groupBy, String having,
			String orderBy) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();

			cursor = db.query(getTableName(), null, selection, null, groupBy,
					having, orderBy);
		} catch (Throwable t) {

		}
		return cursor;
	}

	public Cursor queryCursorColumns(String[] columns, String selection,
			String groupBy, String having, String orderBy) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();

			cursor = db.query(getTableName(), columns, selection, null, groupBy,
					having, orderBy);
		} catch (Throwable t) {

		}
		return cursor;
	}

	public Cursor queryCursorAll() {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();

			cursor = db.query(getTableName(), null, null, null, null, null,
					null);
		} catch (Throwable t) {

		}
		return cursor;
	}

	/**
	 * Subclass mapping from the cursor's current row to one object; runQuery calls it once per
	 * row.
	 */
	public abstract Object readRow(Cursor cursor);

	/**
	 * Subclass mapping from a domain object to the column values used by insert and the update
	 * methods.
	 */
	protected abstract ContentValues toContentValues(Object object);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Returns the new row id, -1 when SQLiteDatabase.insert reports a failure, or -2 when an
	 * exception is thrown.
	 */
	public long insert(Object values) {

		try {

			SQLiteDatabase db = this.dbHelper.getWritableDatabase();

			ContentValues inserts = toContentValues(values);

			long id = db.insert(getTableName(), null, inserts);

			return id;
		} catch (Throwable e) {

			return -2L;
		}
	}

	/**
	 * Counts only the rows whose insert did not return -1. Each insert stands alone with no
	 * enclosing transaction, so earlier rows remain if a later one throws, and the result is then
	 * -2. A null list also yields -2.
	 */
	public int insertAll(List values) {
		try {
			int count = 0;
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();

			for (int i = 0, size = values.size(); i < size; i++) {
				ContentValues cv = toContentValues(values.get(i));
				if (db.insert(getTableName(), null, cv) != -1L) {
					count++;

				}
			}

			return count;
		} catch (Throwable t) {

			return -2;
		}
	}

	/**
	 * With a null where clause, every row in the table is rewritten with the object's values.
	 */
	public int update(Object values) {

		return updateWhere(values, null);
	}

	public int updateWhere(Object values, String where) {
		try {

			SQLiteDatabase db = this.dbHelper.getWritableDatabase();

			ContentValues inserts = toContentValues(values);

			// Returns the number of affected rows; no bind arguments are passed, so any values
			// must already be inline in the where text.
			return db.update(getTableName(), inserts, where, null);
		} catch (Throwable e) {

			return -2;
		}
	}

	public int updateWithArgs(Object values, String name, Object... args) {

		// A missing or empty argument list is a no-op that returns 0, so a null condition never
		// reaches updateWhere and never rewrites the whole table.
		if ((args == null) || (args.length == 0)) {
			return 0;
		}
		return updateWhere(values, buildCondition(name, args));
	}

	public int updateColumns(String where, String[] columnnames,
			Object... columnvalues) {

		// Only an empty array returns early; a null array fails on its first index and is caught
		// as -2. Values match names by position, a null element is stored as null, and any type
		// not listed is cast to String, so such a value throws and also yields -2.
		if ((columnvalues != null) && (columnvalues.length == 0)) {
			return 0;
		}

		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			for (int i = 0; i < columnnames.length; i++) {

				if (columnvalues[i] instanceof Integer) {
					values.put(columnnames[i], (Integer) columnvalues[i]);
				} else if (columnvalues[i] instanceof Byte) {
					values.put(columnnames[i], (Byte) columnvalues[i]);
				} else if (columnvalues[i] instanceof Long) {
					values.put(columnnames[i], (Long) columnvalues[i]);
				} else if (columnvalues[i] instanceof Double) {
					values.put(columnnames[i], (Double) columnvalues[i]);
				} else if (columnvalues[i] instanceof Float) {
					values.put(columnnames[i], (Float) columnvalues[i]);
				} else if (columnvalues[i] instanceof Boolean) {
					values.put(columnnames[i], (Boolean) columnvalues[i]);
				} else if (columnvalues[i] instanceof byte[]) {
					values.put(columnnames[i], (byte[]) columnvalues[i]);
				} else {
					values.put(columnnames[i], (String) columnvalues[i]);
				}
			}

			return db.update(getTableName(), values, where, null);
		} catch (Throwable t) {

			return -2;
		}
	}

	public int updateString(String columnName, String columnvalue, String where) {

		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(columnName, columnvalue);

			return db.update(getTableName(), values, where, null);
		} catch (Throwable t) {

			return -2;
		}
	}

	public int updateStringWithArgs(String columnName, String columnvalue,
			String where, Object... args) {

		if ((args == null) || (args.length == 0)) {
			return 0;
		}
		return updateString(columnName, columnvalue, buildCondition(where,
				args));
	}

	public int updateInt(String columnName, int columnvalue, String where) {

		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(columnName, Integer.valueOf(columnvalue));

			return db.update(getTableName(), values, where, null);
		} catch (Throwable t) {

			return -2;
		}
	}

	public int updateIntWithArgs(String columnName, int columnvalue,
			String where, Object... args) {

		if ((args == null) || (args.length == 0)) {
			return 0;
		}
		return updateInt(columnName, columnvalue, buildCondition(where, args));
	}

	public int updateLong(String columnName, long columnvalue, String where) {

		// Passing null whereArgs means the where text must carry its values inline.
		return updateLongWithColumns(columnName, columnvalue, where, null);
	}

	public int updateLongWithColumns(String columnName, long columnvalue,
			String where, String[] whereArgs) {
		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(columnName, Long.valueOf(columnvalue));

			return db.update(getTableName(), values, where, whereArgs);
		} catch (Throwable t) {

			return -2;
		}
	}

	public int deleteWhere(String where) {

		try {
			// Returns the number of deleted rows; a null where clause clears the table, which
			// deleteAll relies on.
			return this.dbHelper.getReadableDatabase().delete(getTableName(),
					where, null);

		} catch (Throwable t) {

			return -2;
		}
	}

	public int deleteWithArgs(String name, Object... args) {

		// Same guard as the update helpers: no arguments means nothing is deleted and 0 is
		// returned.
		if ((args == null) || (args.length == 0)) {
			return 0;
		}
		return deleteWhere(buildCondition(name, args));
	}

	/**
	 * Number of rows matching the condition, or -2 when the table cannot be read.
	 */
	public int countWhere(String name, Object... args) {
		Cursor cursor = null;
		try {
			// Selects count(*) under the condition from buildCondition; a null args array gives a
			// null condition, so every row is counted, and a missing or empty cursor reads as 0.
			cursor = this.dbHelper.getReadableDatabase().query(getTableName(),
					new String[] { "count(*)" }, buildCondition(name, args), null, null, null, null);
			return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Throwable t) {
			return -2;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public int deleteAll() {

		return deleteWhere(null);
	}

	/**
	 * Raw SQL with no bind arguments; the caller owns the returned cursor and must close it, and
	 * it is null if the query throws.
	 */
	public Cursor rawQuery2(String query) {
		Cursor cursor = null;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery(query, null);
		} catch (Throwable t) {
		}
		return cursor;
	}

	/**
	 * Runs one statement inside a transaction and returns true only if execSQL finished without
	 * throwing. On error setTransactionSuccessful is skipped, so endTransaction rolls the change
	 * back.
	 */
	public boolean execInTransaction(String query) {

		boolean succeeded = false;
		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();

			db.beginTransaction();
			try {
				db.execSQL(query);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			succeeded = true;
		} catch (Throwable t) {
		}
		return succeeded;
	}

	/**
	 * Boxes a primitive array so buildCondition can pass it to appendArray, which only takes
	 * Object[]; null stays null.
	 */
	private Integer[] boxInts(int[] ids) {

		if (ids != null) {
			Integer[] tempArray = new Integer[ids.length];

			for (int i = 0; i < ids.length; i++) {

				tempArray[i] = Integer.valueOf(ids[i]);
			}
			return tempArray;
		}
		return null;
	}

	private Long[] boxLongs(long[] ids) {

		if (ids != null) {
			Long[] tempArray = new Long[ids.length];

			for (int i = 0; i < ids.length; i++) {

				tempArray[i] = Long.valueOf(ids[i]);
			}
			return tempArray;
		}
		return null;
	}

	private Float[] boxFloats(float[] ids) {

		if (ids != null) {
			Float[] tempArray = new Float[ids.length];

			for (int i = 0; i < ids.length; i++) {

				tempArray[i] = Float.valueOf(ids[i]);
			}
			return tempArray;
		}
		return null;
	}

	private Double[] boxDoubles(double[] ids) {

		if (ids != null) {
			Double[] tempArray = new Double[ids.length];

			for (int i = 0; i < ids.length; i++) {

				tempArray[i] = Double.valueOf(ids[i]);
			}
			return tempArray;
		}
		return null;
	}

	/**
	 * Builds an inline condition. A single scalar gives name=value, so ("id", 5) yields id=5. A
	 * single primitive array or several values give name IN(...), so ("id", new long[]{1,2})
	 * yields id IN(1,2). A null values array returns null, and the callers then act on every row.
	 */
	private String buildCondition(String name, Object... values) {
		if (values == null) {
			return null;
		}

		StringBuilder buffer = new StringBuilder();

		if (values.length == 1) {

			if ((values[0] instanceof int[])) {

				int[] ids = (int[]) values[0];

				Integer[] boxedIds = boxInts(ids);

				buffer.append(name).append(" IN(");
				appendArray(buffer, boxedIds);
				buffer.append(')');

			} else if ((values[0] instanceof long[])) {

				long[] ids = (long[]) values[0];

				Long[] boxedIds = boxLongs(ids);

				buffer.append(name).append(" IN(");
				appendArray(buffer, boxedIds);
				buffer.append(')');

			} else if ((values[0] instanceof double[])) {

				double[] ids = (double[]) values[0];

				Double[] boxedIds = boxDoubles(ids);

				buffer.append(name).append(" IN(");
				appendArray(buffer, boxedIds);
				buffer.append(')');

			} else if ((values[0] instanceof float[])) {

				float[] ids = (float[]) values[0];

				Float[] boxedIds = boxFloats(ids);

				buffer.append(name).append(" IN(");
				appendArray(buffer, boxedIds);
				buffer.append(')');

			} else {

				buffer.append(name);
				buffer.append('=');
				appendValue(buffer, values[0]);
			}
		} else {

			buffer.append(name).append(" IN(");
			appendArray(buffer, values);
			buffer.append(')');
		}

		return buffer.toString();
	}

	/**
	 * Joins the non-null elements with commas and skips nulls entirely, so the values "a", null,
	 * "b" give 'a','b'.
	 */
	private void appendArray(StringBuilder buffer, Object[] values) {
		if (values == null) {
			return;
		}

		boolean first = true;

		for (Object value : values) {

			if (value != null) {

				if (first) {

					first = false;
				} else {

					buffer.append(',');
				}

				appendValue(buffer, value);
			}
		}
	}

	private void appendValue(StringBuilder buffer, Object value) {

		// A null value appends nothing.
		if (value == null) {

			return;
		}

		// quoted literals escape embedded single quotes
		if ((value instanceof Integer)) {

			buffer.append(((Integer) value).intValue());
		} else if ((value instanceof String)) {

			buffer.append("'");
			buffer.append(((String) value).replace("'", "''"));
			buffer.append("'");
		} else if ((value instanceof Long)) {

			buffer.append(((Long) value).longValue());
		} else if ((value instanceof Float)) {

			buffer.append(((Float) value).floatValue());
		} else if ((value instanceof Double)) {

			buffer.append(((Double) value).doubleValue());
		} else if ((value instanceof Byte)) {

			buffer.append(((Byte) value).byteValue());
		} else if ((value instanceof Boolean)) {

			// Booleans are written as the words true and false.
			buffer.append(((Boolean) value).booleanValue());
		} else if ((value instanceof Character)) {

			buffer.append("'");
			buffer.append(value.toString().replace("'", "''"));
			buffer.append("'");
		} else if ((value instanceof Object[])) {

			// A nested Object array expands in place without its own parentheses, so its items
			// join the surrounding IN list.
			appendArray(buffer, (Object[]) value);
		} else {

			// Any other type falls back to its toString text, quoted and escaped like a string.
			buffer.append("'");
			buffer.append(value.toString().replace("'", "''"));
			buffer.append("'");
		}
	}
}
