/*
 * Keeps a single helper for "goapk_asset.db" and registers TaskListDao as its only table. The
 * schema version comes from the static field version, which is 5. Because getInstance is
 * synchronized, concurrent first calls still create one instance. Both upgrade hooks do nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class AssetDbHelper extends AbstractDBHelper {

	/** Singleton instance of AssetDbHelper */
	private static AssetDbHelper instance;

	private static int version = 5;

	private Context context;

	public synchronized static AssetDbHelper getInstance(Context ctx) {
		if (null == instance) {
			instance = new AssetDbHelper(ctx);
		}
		return instance;
	}

	private AssetDbHelper(Context ctx) {
		super(ctx, "goapk_asset.db", null, version);
		this.context = ctx;
	}

	@Override
	protected BaseDbDao[] getTables() {
		return new BaseDbDao[] { TaskListDao.getInstance(context) };
	}

	@Override
	protected void preUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void postUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}

}
