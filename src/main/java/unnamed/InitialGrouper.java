/*
 * Groups entries by the first character of their head letter and names each group with that
 * character. Every entry is classified first; one with an empty head letter is classified but put
 * in no group. InitialComparator then sorts the groups by name, ignoring case.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.SortAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 根据首字母分组
 */
public class InitialGrouper extends AppGrouper {

	public InitialGrouper(int type, List apps, Context context) {
		super(type, apps, context);
	}

	@Override
	public List group() {
		List copy = new ArrayList(apps);
		for (Iterator i = copy.iterator(); i.hasNext();) {

			SortAppInfo info = (SortAppInfo) i.next();
			classify(info);
			if (!StringUtils.isEmpty(info.getHeadLetter()))
				addToGroup(info, String.valueOf(info.getHeadLetter().charAt(0)));
		}
		Collections.sort(groups, groupComparator());
		return groups;

	}

	@Override
	protected Comparator groupComparator() {
		return new InitialComparator(this);
	}

}
