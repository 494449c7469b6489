/*
 * Row container for a task item that keeps a reference to the TaskItemView that builds it.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

class TaskItemLayout extends RelativeLayout
{
    final TaskItemView owner;
    TaskItemLayout(TaskItemView holder, Context context)
    {
        super(context);
        owner = holder;
    }
}
