/*
 * Sorts AppSimpleInfo records by getId in descending order; LoginHistoryDao.queryAll applies it to
 * every row, including rows marked deleted.
 */
package unnamed;

import java.util.Comparator;

class AllListComparator implements Comparator {
	final LoginHistoryDao dao;

	AllListComparator(LoginHistoryDao loginHistoryDao) {
		super();
		this.dao = loginHistoryDao;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareTime((AppSimpleInfo) first, (AppSimpleInfo) second);
	}

	/**
	 * 按最后登陆时间降序排列
	 */
	public int compareTime(AppSimpleInfo info1, AppSimpleInfo info2) {
		// Equal ids give 0, so Collections.sort keeps such records in their existing relative
		// order.
		return info2.getId() - info1.getId() > 0L ? 1 : info2.getId() - info1.getId() < 0L ? -1 : 0;
	}
}
