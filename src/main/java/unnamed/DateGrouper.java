/*
 * Buckets entries by age relative to when the grouper was built: same calendar day, within a week,
 * within a month, or older. Each entry is classified first, setting its install state and
 * selection, then added to its bucket, where DateComparator keeps it newest first. Bucket
 * priorities rise with age, so the default ascending group order lists today first and the oldest
 * bucket last.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.SortAppInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DateGrouper extends AppGrouper {
	/**
	 * weekDays and monthDays serve both as day limits and as priorities; dayCode and moreDays only
	 * set order.
	 */
	private final int dayCode = 1;
	private final int weekDays = 7;
	private final int monthDays = 30;
	private final int moreDays = 1000;
	/**
	 * Field initializers run after AppGrouper's constructor, so context is already set here.
	 */
	private String labelDay = context.getString(R.string.group_name_day);
	private String labelWeek = context.getString(R.string.group_name_week);
	private String labelMonth = context.getString(R.string.group_name_month);
	private String labelMore = context.getString(R.string.group_name_more);
	private long createTime;

	public DateGrouper(int type, List apps, Context context) {
		super(type, apps, context);
		createTime = System.currentTimeMillis();
	}

	@Override
	public List group() {
		List copy = new ArrayList(apps);
		for (Iterator i = copy.iterator(); i.hasNext();) {
			SortAppInfo info = (SortAppInfo) i.next();
			classify(info);
			
			if (isToday(info.getCreateTime()))
				addToGroup(info, labelDay, dayCode);
			else if (daysAgo(info.getCreateTime()) <= weekDays)
				addToGroup(info, labelWeek, weekDays);
			else if (daysAgo(info.getCreateTime()) <= monthDays)
				addToGroup(info, labelMonth, monthDays);
			else
				addToGroup(info, labelMore, moreDays);
		}
		Collections.sort(groups, groupComparator());
		return groups;
	}

	/**
	 * judge whether or not the date object is today
	 */
	private boolean isToday(long createTime) {
		Date date = new Date(createTime);
		Date reference = new Date(this.createTime);
		return date.getYear() == reference.getYear() && date.getMonth() == reference.getMonth()
				&& date.getDate() == reference.getDate();
	}

	/**
	 * get days of date ago
	 */
	private  float daysAgo(long createTime) {
		// Long division truncates before the result widens to float, so 36 hours gives 1.0.
		return (this.createTime - createTime) / 24 / 60 / 60 / 1000;
	}

	@Override
	protected Comparator infoComparator() {
		return new DateComparator(this);
	}
}
