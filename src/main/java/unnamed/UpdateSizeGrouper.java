/*
 * Buckets entries by file size in megabytes. The ranges run up to 1, 10, 50, 100, 500 and 1024 MB,
 * with one bucket for anything larger. Each entry is classified first, setting its install state
 * and selection, before it is placed. UpdateSizeComparator puts larger files first within a
 * bucket, and the buckets are sorted by descending priority, so the largest range leads.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.SortAppInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 按大小分组
 * 1M以下(1M)，1-10M(10M)，10M-50M(50M)，50M-100M(100M)，100M-500M(500M) 1G以下(1G)
 */
public class UpdateSizeGrouper extends AppGrouper {
	/**
	 * Each value is both an inclusive upper bound and that bucket's priority; mb3072 is only the
	 * priority of the largest bucket.
	 */
	private final int mb1 = 1;
	private final int mb10 = 10;
	private final int mb50 = 50;
	private final int mb100 = 100;
	private final int mb500 = 500;
	private final int mb1024 = 1024;
	private final int mb3072 = 3072;
	private String label1M = context.getString(R.string.group_name_size_1M);
	private String label10M = context.getString(R.string.group_name_size_10M);
	private String label50M = context.getString(R.string.group_name_size_50M);
	private String label100M = context.getString(R.string.group_name_size_100M);
	private String label500M = context.getString(R.string.group_name_size_500M);
	private String label1G = context.getString(R.string.group_name_size_1G);
	private String labelMore = context.getString(R.string.group_name_size_More);

	public UpdateSizeGrouper(int type, List apps, Context context) {
		super(type, apps, context);
	}


	@Override
	public List group() {
		List copy = new ArrayList(apps);
		for (Iterator i = copy.iterator(); i.hasNext();) {

			SortAppInfo info = (SortAppInfo) i.next();
			classify(info);
			// The first bound that holds wins: 1,572,864 bytes is 1.5 MB, so it fails the 1 MB
			// test and lands in the 10 MB bucket, while exactly 1,048,576 bytes stays in the 1 MB
			// bucket.
			if (toMegabytes(info.getFileSize()) <= mb1)
				addToGroup(info, label1M, mb1);
			else if (toMegabytes(info.getFileSize()) <= mb10)
				addToGroup(info, label10M, mb10);
			else if (toMegabytes(info.getFileSize()) <= mb50)
				addToGroup(info, label50M, mb50);
			else if (toMegabytes(info.getFileSize()) <= mb100)
				addToGroup(info, label100M, mb100);
			else if (toMegabytes(info.getFileSize()) <= mb500)
				addToGroup(info, label500M, mb500);
			else if (toMegabytes(info.getFileSize()) <= mb1024)
				addToGroup(info, label1G, mb1024);
			else
				addToGroup(info, labelMore, mb3072);
		}
		Collections.sort(groups, groupComparator());
		return groups;
	}

	/**
	 * convert size to MegaBytes
	 */
	private  float toMegabytes(float size) {
		return size / 1024f / 1024f;
	}

	@Override
	protected Comparator infoComparator() {
		return new UpdateSizeComparator(this);
	}

	@Override
	protected Comparator groupComparator() {
		return new UpdateGroupOrderComparator(this);
	}
}
