/*
 * Callback receiving lists of pushed data with a level, and disconnect notices.
 */
package unnamed;

import java.util.List;

public interface PushCallback2 {

	void onReceive(List data, int level);

	void onDisconnect();

}
