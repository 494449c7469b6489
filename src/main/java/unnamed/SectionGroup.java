/*
 * A read-only view of one section: its name, item list and count.
 */
package unnamed;

import java.util.List;

/**
 * A named section of a grouped list, with the items it holds.
 */
public interface SectionGroup {

    String getName();

    List getItems();

    int getCount();
}
