/*
 * Writes an update count into the manage tab's badge. A positive count is shown as text, and zero
 * or a negative count hides it with INVISIBLE, which keeps its space.
 */
package unnamed;

import com.azyx.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

class UpdateCountRunnable implements Runnable {
	
	final ManageGroup manageGroup;
	final int count;

    UpdateCountRunnable(ManageGroup manageGroup, int i) {
		this.manageGroup = manageGroup;
		count = i;
	}

	@Override
    public void run() {
        if (manageGroup.getActivity() == null) {
            return;
        }
        // Before createPageView runs, the badge comes from a fresh inflate of the layout with no
        // parent; createPageView later replaces the field with its own view.
        if (manageGroup.updateCountView == null) {
            LayoutInflater inflater = LayoutInflater.from(manageGroup.getActivity());
            View v = inflater
                    .inflate(R.layout.manage_layout, null);
            manageGroup.updateCountView = (TextView) v
                    .findViewById(R.id.tv_update_count);
        }
        // For example, a count of 3 shows "3" and makes the badge visible, while 0 hides it.
        if (count > 0) {
            manageGroup.updateCountView.setText(String.valueOf(count) + "");
            manageGroup.updateCountView.setVisibility(View.VISIBLE);
        } else {
            manageGroup.updateCountView.setVisibility(View.INVISIBLE);
        }
        manageGroup.updateCountView.postInvalidate();
    }
}
