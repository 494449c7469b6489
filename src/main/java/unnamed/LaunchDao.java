/*
 * Single shared DAO for one table of hourly statistics; the storage logic comes from
 * HourlyBehaviorDao, and this class supplies only the table name and a lazily created instance.
 */
package unnamed;

import android.content.Context;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * launch_analysis rows in the BehaviorDbHelper database: per date and hour, the app launches of that hour.
 */
public class LaunchDao extends HourlyBehaviorDao {

  private static LaunchDao instance;

  private LaunchDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * Synchronized, so two threads that both arrive first cannot create two instances.
   */
  public static synchronized LaunchDao getInstance(Context context) {
    if (instance == null) {
      instance = new LaunchDao(BehaviorDbHelper.getInstance(context));
    }
    return instance;
  }

  @Override
  protected String getTableName() {
    return "launch_analysis";
  }
}
