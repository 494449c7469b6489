/*
 * Walks the row's children in order and asks each one to lay out again.
 */
package unnamed;

import android.view.View;

/**
 * Posted after a flow row stretched its children to fill the width: asks the stretched children
 * to lay out again at their new widths.
 */
class RelayoutRunnable implements Runnable {
	final FlowLine line;

	RelayoutRunnable(FlowLine line) {
		this.line = line;
	}

	@Override
	public void run() {
		// The size is read on every pass, and each child is cast to View.
		for (int i = 0; i < line.children.size(); i++) {
			((View) line.children.get(i)).requestLayout();
		}
	}
}
