/*
 * Keeps a history of logged-in accounts in login_history: the name, an encrypted token, the last
 * login time and a soft-delete flag. Tokens are encrypted in toValues and decrypted in readLogin
 * with the same key literal. The login time travels in AppSimpleInfo's id field, which both
 * comparators sort on. saveOrUpdate keys rows on login_name, while listNotDeleted and the
 * overridden queryAll return rows with the newest first.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 登陆历史DAO
 */
public class LoginHistoryDao extends BaseDbDao {

	private static LoginHistoryDao instance;

	public static synchronized LoginHistoryDao getInstance(Context context) {
		if (instance == null) {
			AnzhiDbHelper dbHelper = AnzhiDbHelper.getInstance(context);
			instance = new LoginHistoryDao(dbHelper);
		}
		return instance;
	}

	@Override
	protected String getTableName() {
		return "login_history";
	}

	/**
	 * Builds a fresh array on each call; delete_state defaults to the NO_DELETED value 1, so rows
	 * written without it count as active.
	 */
	@Override
	protected ColumnDef[] getColumns() {
		//列表
		ColumnDef[] columns = new ColumnDef[] {
				ColumnDef.newPrimaryKeyColumn("_id", true),
				ColumnDef.newUniqueTextColumn("login_name", true, true),
				ColumnDef.newUniqueTextColumn("user_token", false, false),
				ColumnDef.newIntColumnWithDefault("login_time", false, true, 0),
				ColumnDef.newIntColumnWithDefault("delete_state", false, true, DeleteState.NO_DELETED.getValue())
		};



		return columns;
	}

	@Override
	public int getVersion() {
		return 12;
	}

	public LoginHistoryDao(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * The decrypted token is read into the info's category field, and login_time into its id.
	 */
	public AppSimpleInfo readLogin(Cursor cursor) {
		AppSimpleInfo info = new AppSimpleInfo();
		int idx = cursor.getColumnIndex("login_name");
		if (idx != -1) {
			info.setUniqueKey(cursor.getString(idx));
		}

		idx = cursor.getColumnIndex("user_token");
		// Empty tokens are skipped, so decryptText only receives stored text and category stays
		// unset otherwise.
		if (idx != -1 && !StringUtils.isEmpty(cursor.getString(idx))) {
			info.setCategory(DesCipher.decryptText(cursor.getString(idx), "YOUR_TOKEN_CIPHER_KEY"));
		}
		idx = cursor.getColumnIndex("login_time");
		if (idx != -1) {
			info.setId(cursor.getLong(idx));
		}

		idx = cursor.getColumnIndex("delete_state");
		if (idx != -1) {
			info.setDeleteStatus(cursor.getInt(idx));
		}
		return info;
	}

	protected ContentValues toValues(AppSimpleInfo info) {
		ContentValues values = new ContentValues();

		values.put("login_name", info.getUniqueKey());
		// With an empty category no user_token key is written at all.
		if (!StringUtils.isEmpty(info.getCategory())) {
			values.put("user_token", DesCipher.encryptText(info.getCategory(), "YOUR_TOKEN_CIPHER_KEY"));
		}
		values.put("delete_state",info.getDeleteStatus());
		values.put("login_time", info.getId());
		return values;
	}

	@Override
	protected ContentValues toContentValues(Object entityBean) {
		return toValues((AppSimpleInfo) entityBean);
	}

	@Override
	public Object readRow(Cursor cursor) {
		return readLogin(cursor);
	}

	/**
	 * Looks the name up first, then either inserts a new row or rewrites the existing one using
	 * the same where clause. A null name becomes the text null through String.valueOf and is
	 * matched as that text.
	 */
	public void saveOrUpdate(AppSimpleInfo loginHistory) {
		String loginName = loginHistory.getUniqueKey();
		// quote the name so that it cannot break out of the SQL literal
		String where = "login_name=" + DatabaseUtils.sqlEscapeString(String.valueOf(loginName));
		AppSimpleInfo appSimpleInfo = (AppSimpleInfo) findFirst(where);
		if (appSimpleInfo == null) {
			insert(loginHistory);
		} else {
			updateWhere(loginHistory, where);
		}
	}

	public List listNotDeleted() {
		// Calls super.queryAll so that rows are not sorted once by the override below and then
		// again after filtering.
		List<AppSimpleInfo> list = super.queryAll();
		Iterator<AppSimpleInfo> iterator = list.iterator();
		while (iterator.hasNext()) {
			AppSimpleInfo appSimpleInfo = iterator.next();
			// Rows whose state is 0 are dropped in place; states 1, 0, 1 leave two entries.
			if (appSimpleInfo.getDeleteStatus() == DeleteState.DELETED.getValue()) {
				iterator.remove();
			}
		}
		if(list != null){
			 Collections.sort(list, new ActiveListComparator(this));
		}
		
		return list;
	}
	
	@Override
	public List queryAll() {
		List list = super.queryAll();
		if(list != null){
			Collections.sort(list, new AllListComparator(this));
		}
		return list;
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds delete_state with default 1 so that existing rows stay visible to listNotDeleted;
		// if the column already exists, the error is only logged.
		if (oldVersion < 13) {
			try {
				db.execSQL("alter table login_history add delete_state integer  default " + DeleteState.NO_DELETED.getValue());
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
	}
}
