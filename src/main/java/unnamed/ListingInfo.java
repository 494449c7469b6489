/*
 * Holds a titled listing with a summary, category, time range and a list of LaunchRecord entries
 * read by position. Only items, title and summary have setters here, so category and the time
 * fields keep their defaults unless set elsewhere.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListingInfo extends BaseInfo {
	private String title;
	private String summary;
	private String category;
	private long startTime;
	private long endTime;
	private List items;
	private List recent = new ArrayList(5);

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Overrides BaseInfo.getCategory with this class's own field, so a value passed to the
	 * inherited setCategory does not come back from this getter.
	 */
	public String getCategory() {
		return category;
	}

	public long getStartTime() {
		return startTime;
	}

	public LaunchRecord getItem(int index) {
		// An out-of-range index or a missing list gives null; a non-LaunchRecord element makes the
		// cast throw.
		if (items != null && index >= 0 && index < items.size()) {
			return (LaunchRecord) items.get(index);
		}

		return null;
	}
}
