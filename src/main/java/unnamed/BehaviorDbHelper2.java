/*
 * Keeps one shared database helper at schema version 2, whose tables come from the behavior and
 * battle game DAOs listed in getTables; both upgrade hooks are empty.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class BehaviorDbHelper2 extends AbstractDBHelper {
	
	private static final String DB_NAME = "anzhi_pk_behavior.db";
	private static BehaviorDbHelper2 instance;
	private Context context;
	
	/**
	 * Synchronized so concurrent first calls build only one helper; later calls ignore their
	 * Context and return the first instance.
	 */
	public static synchronized BehaviorDbHelper2 getInstance(Context context) {
		if(null == instance){
			instance = new BehaviorDbHelper2(context);
		}
		return instance;
	}

	private BehaviorDbHelper2(Context context) {
		super(context, DB_NAME, null, 2);
		this.context = context;
	}

	@Override
	protected BaseDbDao[] getTables() {
		return new BaseDbDao[] { BehaviorDao.getInstance(context),BattleGameDao.getInstance(context)};
	}

	@Override
	protected void preUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void postUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
