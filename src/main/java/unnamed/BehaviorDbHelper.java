/*
 * Holds a single helper for "behavior_new.db" at version 2, created under a synchronized
 * getInstance. It lists five DAOs as its tables, and each is obtained from the stored context. The
 * Context passed on the first call is the one the helper and all five DAOs receive. Both upgrade
 * hooks are empty.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class BehaviorDbHelper extends AbstractDBHelper {

	/** Singleton instance of BehaviorDbHelper */
	private static BehaviorDbHelper instance;

	private Context context;

	public synchronized static BehaviorDbHelper getInstance(Context ctx) {
		if (null == instance) {
			instance = new BehaviorDbHelper(ctx);
		}
		return instance;
	}

	private BehaviorDbHelper(Context ctx) {
		super(ctx, "behavior_new.db", null, 2);
		this.context = ctx;
	}

	@Override
	protected BaseDbDao[] getTables() {
		return new BaseDbDao[] { BehaviorAnalysisDao.getInstance(context),
				ConnFailureDao.getInstance(context),
				LaunchDao.getInstance(context), SignalDao.getInstance(context),
				TrafficDao.getInstance(context) };
	}

	@Override
	protected void preUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void postUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}

}
