/*
 * Holds a named, described set of app entries with the BaseInfo fields. Entries are appended with
 * addApp and read by position or through the returned list, which is the stored list itself.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppSet extends BaseInfo {
    private String name;
    private String description;
    private List apps;

    public AppSet() {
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
        // For a three-entry set, index 3 or -1 gives null and index 2 gives the last entry;
        // non-AppInfo elements fail the cast.
        return this.apps != null && index >= 0 && index < this.apps.size()?(AppInfo)this.apps.get(index):null;
    }

    public List getApps() {
        return this.apps;
    }

    public void addApp(AppInfo info) {
        this.apps.add(info);
    }
}
