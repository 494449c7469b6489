/*
 * Orders SortableItemList entries: mode 0 by name ignoring case, mode 2 by descending priority,
 * and any other mode by ascending priority.
 */
package unnamed;

import java.util.Comparator;

class ThreadInfoComparator
  implements Comparator
{
  final int sortMode;
  final ApkCacheManager owner;

  ThreadInfoComparator(ApkCacheManager res, int sortMode)
  {
    this.owner = res;
    this.sortMode = sortMode;
  }

  public int compare(Object thread1, Object thread2)
  {
    // Both arguments are cast, so sorting a list holding other types throws ClassCastException.
    return compareThreadInfos((SortableItemList)thread1, (SortableItemList)thread2);
  }

  public int compareThreadInfos(SortableItemList thread1, SortableItemList thread2) {
    int rank;
    if (this.sortMode == 0) {
      rank = thread1.getName().compareToIgnoreCase(thread2.getName());
    }
    else if (this.sortMode == 2)
      rank = -(thread1.getPriority() - thread2.getPriority());
    else {
      rank = thread1.getPriority() - thread2.getPriority();
    }

    return rank;
  }
}
