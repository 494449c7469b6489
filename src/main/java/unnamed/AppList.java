/*
 * Keeps a named, described list of app entries on top of the shared BaseInfo fields. Entries are
 * appended with addApp and read back either one at a time by position or as the live list.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppList extends BaseInfo {
    private String name;
    private String description;
    private List apps;

    public AppList() {
        // The list is created here, so addApp can append without a null check unless the list is
        // replaced elsewhere.
        this.apps = new ArrayList();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AppInfo getApp(int index) {
        // An index outside 0..size-1 gives null rather than an exception; a stored element that is
        // not an AppInfo makes the cast throw.
        return this.apps != null && index >= 0 && index < this.apps.size()?(AppInfo)this.apps.get(index):null;
    }

    public List getApps() {
        return this.apps;
    }

    public void addApp(AppInfo info) {
        this.apps.add(info);
    }
}
