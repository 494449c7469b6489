/*
 * Comparator over TaskInfo that compares finish times in reverse string order and treats a null
 * time as the smallest value.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders finished tasks newest first, by their finish time text (sortable, such as
 * "2015-03-02 10:20:00"); tasks without one go last.
 */
class TaskSortComparator implements Comparator {

    final TaskManager taskManager;

    TaskSortComparator(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        String left = ((TaskInfo) lhs).getFinishTime();
        String right = ((TaskInfo) rhs).getFinishTime();
        // The order is reversed by comparing right against left. For example, "10:20" sorts before
        // "09:15", and a null time becomes the shortest text and sorts after both.
        return (right == null ? "" : right).compareTo(left == null ? "" : left);
    }
}
