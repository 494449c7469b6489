/*
 * Calls notifyDataSetChanged on the given adapter when the activity runs it.
 */
package unnamed;

import android.widget.BaseAdapter;

class NotifyDataChangedTask implements Runnable {
    final BaseAdapter adapter;

    NotifyDataChangedTask(BaseAdapter b) {
        adapter = b;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
