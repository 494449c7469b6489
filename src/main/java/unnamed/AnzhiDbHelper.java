/*
 * Lazily creates one shared helper for the "anzhi_new.db" database at version 15 and gives
 * AbstractDBHelper, through getTables, the fifteen DAOs that form its tables. DownloadDao2
 * receives this helper itself, while every other DAO receives the stored context. The upgrade
 * hooks only log.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class AnzhiDbHelper extends AbstractDBHelper {

	private static AnzhiDbHelper instance;

	private Context context;

	private AnzhiDbHelper(Context ctx) {
		super(ctx, "anzhi_new.db", null, 15);
		this.context = ctx;
	}

	/**
	 * The Context from the first call is kept for the life of the process. Later calls return the
	 * same instance and ignore their argument.
	 */
	public static AnzhiDbHelper getInstance(Context ctx) {
		if (null == instance) {
			instance = new AnzhiDbHelper(ctx);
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
				SplashLogoDao.getInstance(context),
				HideDownloadDao.getInstance(context),
				BookshelfDao.getInstance(context),
				PopAdsDao.getInstance(context),
				FrameAniDao.getInstance(context),
				DeletedBannerDao2.getInstance(context),
				GiftDao.getInstance(context),
				PlayGameDao.getInstance(context),
				LoginHistoryDao.getInstance(context),
				AppInfoDao.getInstance(context) };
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
