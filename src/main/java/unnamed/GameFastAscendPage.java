/*
 * State page for the game fast-ascend screen: loading goes to the activity's loadItems, content
 * counts as available when the item list is not empty, and initViews builds the loaded view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.GameFastAscendActivity;

/** 游戏 —— 快速上分 */
public class GameFastAscendPage extends StateFrameLayout {

	final GameFastAscendActivity activity;

	public GameFastAscendPage(GameFastAscendActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean fillContent(View view) {
		return activity.loadItems();
	}

	@Override
	public boolean isContentAvailable() {
		return GameFastAscendActivity.getItems(activity).size() > 0;
	}

	@Override
	public View createLoadedView() {
		return activity.initViews();
	}

}
