/*
 * Gives the hourly behavior store access to the signal_analysis table. There is one lazily created
 * instance on the BehaviorDbHelper database. HourlyBehaviorDao does all the reading and writing,
 * and this class only names the table.
 */
package unnamed;

import android.content.Context;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * signal_analysis rows in the BehaviorDbHelper database: per date and hour, the network signal readings of that hour.
 */
public class SignalDao extends HourlyBehaviorDao {

  private static SignalDao instance;

  private SignalDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * The method is synchronized so that two threads cannot build two instances. The context is used
   * only on the first call.
   */
  public static synchronized SignalDao getInstance(Context context) {
    if (instance == null) {
      instance = new SignalDao(BehaviorDbHelper.getInstance(context));
    }
    return instance;
  }

  @Override
  protected String getTableName() {
    return "signal_analysis";
  }
}
