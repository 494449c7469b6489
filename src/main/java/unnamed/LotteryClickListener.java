/*
 * Click listener that starts LotteryActivity from the prize page's activity and then finishes that
 * activity, so the prize screen closes instead of staying behind the lottery.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.ui.LotteryActivity;

class LotteryClickListener implements View.OnClickListener{

	final MyPrizePageHelper outer;

	LotteryClickListener(MyPrizePageHelper outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
        outer.activity.startActivity(new Intent(outer.activity, LotteryActivity.class));
        outer.activity.finish();
			
	}
	
}
