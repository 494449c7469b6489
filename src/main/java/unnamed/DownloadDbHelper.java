/*
 * Keeps one helper for "goapk_download.db" at version 4, created under a synchronized getInstance.
 * Its single table is provided by DownloadDao, which in turn obtains this same helper. The context
 * stored on the first call is the one handed to that DAO. Both upgrade hooks are empty.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class DownloadDbHelper extends AbstractDBHelper {

	/** Singleton instance of DownloadDbHelper */
	private static DownloadDbHelper instance;

	private Context context;

	public synchronized static DownloadDbHelper getInstance(Context ctx) {
		if (null == instance) {
			instance = new DownloadDbHelper(ctx);
		}
		return instance;
	}

	private DownloadDbHelper(Context ctx) {
		super(ctx, "goapk_download.db", null, 4);
		this.context = ctx;
	}

	@Override
	protected BaseDbDao[] getTables() {
		return new BaseDbDao[] { DownloadDao.getInstance(context) };
	}

	@Override
	protected void preUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void postUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}

}
