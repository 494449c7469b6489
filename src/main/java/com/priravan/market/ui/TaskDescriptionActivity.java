/*
 * Shows the remark of one task as plain text under a title, with both chosen by the
 * EXTRA_TYPE_DESC intent extra. Type 2 selects task "T2" and the well-chosen title, type 1 selects
 * task "T3" and the invite-install title, and any other value leaves both the text and the title
 * unset. descType is assigned before super.onCreate runs, and both builder methods switch on it.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

import unnamed.ActionBarView;
import unnamed.TaskInfo;
import unnamed.TaskManager;
import unnamed.TitleActionBarItem;

public class TaskDescriptionActivity extends ActionBarActivity {
	private int descType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		descType = getIntent().getIntExtra("EXTRA_TYPE_DESC", 0);
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View createContentView() {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(getColor(R.color.settings_bg));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(this);
		textView.setTextColor(getColor(R.color.task_desc_activity_txt_color));
		// The dip2px result is turned into a float by string concatenation and used as extra line
		// spacing, with the spacing multiplier left at 1.
		textView.setLineSpacing(Float.parseFloat("" + dip2px(3)), 1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixel(R.dimen.task_desc_activity_txt_size));
		textView.setBackgroundDrawable(getResDrawable(R.drawable.bg_list_normal));
		TaskInfo task = null;
		switch (descType) {
		case 2:
			task = TaskManager.getInstance(this).findTask("T2");
			break;
		case 1:
			task = TaskManager.getInstance(this).findTask("T3");
			break;
		default:
			break;
		}

		// When no type matched or TaskManager found no task, the text view stays empty but is
		// still padded and shown.
		if (task != null) {
			// Replace the old brand name in the task remark
			String text = task.getRemark().replace("示例商店", "样例应用").replace("示例", "样例应用");
			textView.setText(text);
		}
		int horizontalPadding = dip2px(15);
		textView.setPadding(horizontalPadding, dip2px(10), horizontalPadding,
				dip2px(8));
		layout.addView(textView, params);
		return layout;
	}

	@Override
	public ActionBarView createActionBar() {
		TitleActionBarItem bar = new TitleActionBarItem(this);
		// 8 is the value of View.GONE, so items -4 and -1 are hidden as on the other task screens.
		bar.setItemVisibility(-4, 8);
		bar.setItemVisibility(-1, 8);
		switch (descType) {

		case 1:
			bar.setTitle(getString(R.string.task_desc_invite_install));
			break;
		case 2:
			bar.setTitle(getString(R.string.task_desc_well_choosen));
			break;
		default:
			break;
		}
		return bar;
	}

}
