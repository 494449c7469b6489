package unnamed;

import java.util.Comparator;

class ActiveListComparator implements Comparator {
	final LoginHistoryDao dao;

	ActiveListComparator(LoginHistoryDao loginHistoryDao) {
		super();
		this.dao = loginHistoryDao;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareTime((AppSimpleInfo) obj1, (AppSimpleInfo) obj2);
	}

	/**
	 * 按最后登陆时间降序排列
	 */
	public int compareTime(AppSimpleInfo obj1, AppSimpleInfo obj2) {
		return obj2.getId() - obj1.getId() > 0L ? 1 : obj2.getId() - obj1.getId() < 0L ? -1 : 0;
	}
}
