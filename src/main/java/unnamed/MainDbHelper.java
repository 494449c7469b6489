/*
 * Lazily builds a single helper for "anzhi.db" at version 5. Its tables come from six DAOs, the
 * same first six that AnzhiDbHelper lists for "anzhi_new.db". DownloadDao2 receives this helper
 * itself, while the others receive the stored context. The Context of the first call is kept, and
 * the upgrade hooks only log.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class MainDbHelper extends AbstractDBHelper {

	private static MainDbHelper instance;

	private Context context;

	private MainDbHelper(Context ctx) {
		super(ctx, "anzhi.db", null, 5);
		this.context = ctx;
	}

	public static MainDbHelper getInstance(Context ctx) {
		if (null == instance) {
			instance = new MainDbHelper(ctx);
		}
		return instance;
	}

	@Override
	protected BaseDbDao[] getTables() {
		return new BaseDbDao[] { DownloadDao2.getInstance(this),
				FavoritesDao.getInstance(context),
				PackageAidDao.getInstance(context),
				UpdateSettingDao.getInstance(context),
				AppManageDao.getInstance(context),
				SplashLogoDao.getInstance(context) };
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
