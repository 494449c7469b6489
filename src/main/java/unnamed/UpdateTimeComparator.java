/*
 * Orders update records newest first by their numeric update time.
 */
package unnamed;

import com.priravan.market.model.AppUpdateInfo;

import java.util.Comparator;

class UpdateTimeComparator
implements Comparator
{
	
	final UpdateNotifier task;
	
	UpdateTimeComparator(UpdateNotifier notifier) {
		this.task = notifier;
	}
	
	@Override
	public int compare(Object lhs, Object rhs)
	{
		AppUpdateInfo info1 = (AppUpdateInfo) lhs;
		AppUpdateInfo info2 = (AppUpdateInfo) rhs;
		return this.compareByTime(info1, info2);
	}
	
	/**
	 * A larger time sorts earlier, so 200 against 100 gives -1. A time that is null or not a whole
	 * number makes the pair compare equal.
	 */
	public int compareByTime(AppUpdateInfo o1, AppUpdateInfo o2) {
		int compare = 0;
		try {
			String date1 = o1.getAppUpdateTime();
			String date2 = o2.getAppUpdateTime();
	
			Long ldate1 = Long.valueOf(date1);
			Long ldate2 = Long.valueOf(date2);
			if (ldate1.longValue() > ldate2.longValue()) {
				compare = -1;
			} else if (ldate1.longValue() < ldate2.longValue()) {
				compare = 1;
			}
		} catch (Exception e) {
		}
	
		return compare;
	}
	
}
