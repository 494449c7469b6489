/*
 * Plain data holder for one action bar entry: id, type, optional icon and badge resource values,
 * label text and a list of sub-items. ActionBarView chooses how to render an entry from whether
 * its icon or badge is null.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ActionItemData {

	private int id;
	private CharSequence text;
	private Integer icon;
	private Integer badge;
	private List children;
	private int state;
	private int type;
	/**
	 * Zero or less makes ActionBarView use its themed default left margin instead of this value.
	 */
	private int position = -1;
	private boolean visible = true;
	private boolean checked;
	private View view;

	public ActionItemData(int type, int id, Integer icon, CharSequence text) {

		children = new ArrayList();
		this.id = id;
		this.type = type;
		this.icon = icon;
		this.text = text;
		// Every constructor leaves state at zero, and ActionBarView passes it to each DialogHolder
		// it builds.
		this.state = 0;

	}

	public ActionItemData(int type, int id, Integer icon, Integer badge, CharSequence text) {

		this(type, id, icon, text);
		this.badge = badge;
	}

	public int getId() {
		return id;
	}

	public Integer getIcon() {
		return icon;
	}

	public CharSequence getText() {
		return text;
	}

	public List getChildren() {
		return children;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public int getPosition() {
		return position;
	}

	public Integer getBadge() {
		return badge;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
