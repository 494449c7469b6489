/*
 * Named list of items whose launch data lives in its own field. Both launch accessors are
 * overridden, so getLaunchInfo and setLaunchInfo use launchInfo2 and ignore BaseInfo's launchInfo.
 */
package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class LaunchInfo extends BaseInfo {
    private String name;
    private List items;
    private LaunchBaseInfo launchInfo2;

    public LaunchInfo() {
        this.items = new ArrayList();
    }

    @Override
    public LaunchBaseInfo getLaunchInfo() {
        return this.launchInfo2;
    }

    public String getName() {
        return this.name;
    }

    public List getItems() {
        return this.items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List items) {
        // Replaces the list reference; passing null makes getItems return null.
        this.items = items;
    }

    @Override
    public void setLaunchInfo(LaunchBaseInfo launchInfo) {
        // Writes only launchInfo2, so BaseInfo's protected launchInfo stays at its previous value.
        this.launchInfo2 = launchInfo;
    }
}
