/*
 * Renders an app-details card that lists up to three gifts and routes taps either to one gift's
 * detail screen or to the screen listing all gifts for the app. bindGifts stores the list and
 * fills three prebuilt rows. onClick reads that stored list back, so taps do nothing until a
 * non-empty list has been bound. Each row's container, title and button share one index from 0 to
 * 2 across the parallel arrays. The more-row is wired only when there are more than three gifts.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.GiftDetailActivity;
import com.priravan.market.ui.MoreGiftsActivity;
import com.azyx.R;

import java.util.List;

public class GiftCard implements View.OnClickListener {
    private AppDetailsActivity activity;
    private View rootView;
    private RelativeLayout styleLayout;
    private LinearLayout moreLayout;
    /**
     * Parallel slots indexed 0 to 2 hold the row container, title and button for the first, second
     * and third gift.
     */
    private View giftLayouts[] = new View[3];
    private TextView giftTitles[] = new TextView[3];
    private TextView giftButtons[] = new TextView[3];
    /**
     * Holds the last bound list; volatile makes the list published by bindGifts visible to a later
     * click.
     */
    private volatile List gifts;
    private AppInfo appInfo;

    public GiftCard(AppDetailsActivity activity, AppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.initViews();
    }

    public View getView() {
        return this.rootView;
    }

    private void initViews() {
        TextView titleLayout;
        this.rootView = this.activity.inflate(R.layout.app_introduction_gift);
        titleLayout = (TextView) this.rootView.findViewById(R.id.title_layout_gift);
        this.giftLayouts[0] = rootView.findViewById(R.id.layout_gift_one);
        this.giftLayouts[1] = rootView.findViewById(R.id.layout_gift_two);
        this.giftLayouts[2] = rootView.findViewById(R.id.layout_gift_three);
        this.giftTitles[0] = (TextView)rootView.findViewById(R.id.txt_gift_title_one);
        this.giftTitles[1] = (TextView)rootView.findViewById(R.id.txt_gift_title_two);
        this.giftTitles[2] = (TextView)rootView.findViewById(R.id.txt_gift_title_three);
        this.giftButtons[0] =(TextView) rootView.findViewById(R.id.btn_gift_one);
        this.giftButtons[1] =(TextView) rootView.findViewById(R.id.btn_gift_two);
        this.giftButtons[2] =(TextView) rootView.findViewById(R.id.btn_gift_three);
        // The per-row buttons are hidden here, and nothing in this card makes them visible again.
        this.giftButtons[0].setVisibility(View.GONE);
        this.giftButtons[1].setVisibility(View.GONE);
        this.giftButtons[2].setVisibility(View.GONE);
        this.styleLayout = ((RelativeLayout)rootView.findViewById(R.id.layout_gift_style));
        this.moreLayout = ((LinearLayout)rootView.findViewById(R.id.layout_gift_more));
    }

    public boolean bindGifts(List list) {
        boolean ret = false;

        // A null or empty list leaves the card untouched and returns false.
        if(list == null || list.size() <= 0)
            return false;
        this.gifts = list;
        // The loop stops at index 2 because only three rows exist. For a list of five, rows 0 to 2
        // are filled, and entries 3 and 4 are reachable only through the more-row. A null entry
        // leaves its row unfilled and without a listener.
        for(int i = 0; i < list.size() && i <= 2; i++) {
            GiftInfo info =(GiftInfo) list.get(i);
            if(info == null)
                continue;
            this.giftLayouts[i].setVisibility(View.VISIBLE);
            this.giftLayouts[i].setOnClickListener(this);
            this.giftTitles[i].setText(info.getTitle());
        }
        // More than three gifts shows the more-row and makes the style layout clickable; with
        // exactly three, neither happens.
        if(list.size() > 3) {
            this.moreLayout.setVisibility(View.VISIBLE);
            this.styleLayout.setOnClickListener(this);
        }
        ret = true;
        return ret;
    }

    @Override
    public void onClick(View v) {
        List list = this.gifts;
        if(list == null || list.size() <= 0) {
            return;
        }
        GiftInfo giftinfo;
        // Each row match also checks the list length, so a row whose listener is still attached
        // from an earlier, longer binding does not index past a shorter list.
        if(v == this.giftLayouts[0] && this.gifts.size() >= 1) {
            giftinfo = (GiftInfo)this.gifts.get(0);
        } else if(v == this.giftLayouts[1] && this.gifts.size() >= 2) {
            giftinfo = (GiftInfo)this.gifts.get(1);
        } else
        if(v == this.giftLayouts[2] && this.gifts.size() >= 3) {
            giftinfo = (GiftInfo)this.gifts.get(2);
        } else if(v == this.styleLayout) {
            NavigationPath.appendPath(17891336);
            giftinfo = new GiftInfo();
            giftinfo.setName(this.appInfo.getAppName());
            giftinfo.setTip(this.appInfo.getPackageName());
            android.content.Intent data = new Intent(this.activity, MoreGiftsActivity.class);
            data.putExtra("EXTRA_DATA", giftinfo);
            this.activity.startActivity(data);
            return;
        } else {
            return;
        }
        // A null entry at the tapped index leads to no navigation.
        if(giftinfo != null) {
            NavigationPath.appendPath(17891337);
            Intent intent = new Intent();
            intent.setClass(this.activity, GiftDetailActivity.class);
            // Opens the gift detail with request type 2 and the gift's id, expecting a result
            // under request code 1 in the hosting activity.
            intent.putExtra(GiftDetailActivity.EXTRA_GIFT_REQUEST_TYPE, 2);
            intent.putExtra(GiftDetailActivity.EXTRA_GIFT_ID_DETAIL, giftinfo.getId());
            this.activity.startActivityForResult(intent, 1);
        }
    }


}
