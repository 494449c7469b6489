/*
 * Provides one helper for the database file "1401095385.db" at version 1, created under a
 * synchronized getInstance. SoftDetailDao, obtained from the stored context, is its only table.
 * The Context of the first getInstance call is kept. Both upgrade hooks are empty.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class LegacyDbHelper extends AbstractDBHelper {

	/** Singleton instance of LegacyDbHelper */
	private static LegacyDbHelper instance;

	private Context context;

	public synchronized static LegacyDbHelper getInstance(Context ctx) {
		if (null == instance) {
			instance = new LegacyDbHelper(ctx);
		}
		return instance;
	}

	private LegacyDbHelper(Context ctx) {
		super(ctx, "1401095385.db", null, 1);
		this.context = ctx;
	}

	@Override
	protected BaseDbDao[] getTables() {
		return new BaseDbDao[] { SoftDetailDao.getInstance(context) };
	}

	@Override
	protected void preUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void postUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}

}
