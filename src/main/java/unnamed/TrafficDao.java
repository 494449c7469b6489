/*
 * Lazily created singleton over the behavior database helper. It differs from HourlyBehaviorDao
 * only in the table name it returns.
 */
package unnamed;

import android.content.Context;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * traffic_analysis rows in the BehaviorDbHelper database: per date and hour, the network traffic of that hour.
 */
public class TrafficDao extends HourlyBehaviorDao {

  private static TrafficDao instance;

  private TrafficDao(AbstractDBHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * The method is synchronized so two callers cannot build separate instances. The first caller's
   * context picks the helper.
   */
  public static synchronized TrafficDao getInstance(Context context) {
    if (instance == null) {
      instance = new TrafficDao(BehaviorDbHelper.getInstance(context));
    }
    return instance;
  }

  @Override
  protected String getTableName() {
    return "traffic_analysis";
  }
}
