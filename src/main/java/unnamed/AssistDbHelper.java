/*
 * Provides one shared helper for "anzhi_assist.db" at version 1. Its only table comes from
 * DownloadThreadDao, which is built from this helper rather than from the context. The instance
 * keeps the Context of the first getInstance call, and both upgrade hooks only log.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class AssistDbHelper extends AbstractDBHelper {

	private static AssistDbHelper instance;

	private Context context;

	private AssistDbHelper(Context ctx) {
		super(ctx, "anzhi_assist.db", null, 1);
		this.context = ctx;
	}

	public static AssistDbHelper getInstance(Context ctx) {
		if (null == instance) {
			instance = new AssistDbHelper(ctx);
		}
		return instance;
	}

	@Override
	protected BaseDbDao[] getTables() {
		return new BaseDbDao[] {DownloadThreadDao.getInstance(this)};
	}

	@Override
	protected void preUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("onPreUpgrade");
	}

	@Override
	protected void postUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("onPostUpgrade");
	}

}
