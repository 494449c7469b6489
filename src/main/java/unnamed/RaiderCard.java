/*
 * Shows up to three raider entries on an app's details page and sends taps either to a web page
 * for one entry or to the full area list for the app. bindRaiders stores the list and fills three
 * fixed rows; onClick reads the stored list, so a tap before a non-empty bind does nothing.
 * Container, title and button for each row share an index 0 to 2 across parallel arrays. Its flow
 * matches the news card, but it passes type and more-type 1 and records the DETAILS event with
 * value 2 before appending the path code.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.AreaListActivity;
import com.priravan.market.ui.AreaListWebPageActivity;
import com.azyx.R;

import java.util.List;

public class RaiderCard implements View.OnClickListener {
    private AppDetailsActivity activity;
    private List raiders;
    private View rootView;
    private RelativeLayout styleLayout;
    private LinearLayout moreLayout;
    /**
     * Parallel row slots for entries 0, 1 and 2.
     */
    private View raiderLayouts[] = new View[3];
    private TextView raiderTitles[] = new TextView[3];
    private TextView raiderButtons[] = new TextView[3];
    private AppInfo appInfo;

    public RaiderCard(AppDetailsActivity activity, AppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.initViews();
    }

    private void initViews() {
        TextView titleLayout;
        this.rootView = this.activity.inflate(R.layout.app_introduction_raider);
        titleLayout = (TextView) this.rootView.findViewById(R.id.title_layout_raiders);
        this.raiderLayouts[0] = rootView.findViewById(R.id.layout_raider_one);
        this.raiderLayouts[1] = rootView.findViewById(R.id.layout_raider_two);
        this.raiderLayouts[2] = rootView.findViewById(R.id.layout_raider_three);
        this.raiderTitles[0] = (TextView) this.rootView.findViewById(R.id.txt_raider_title_one);
        this.raiderTitles[1] = (TextView) this.rootView.findViewById(R.id.txt_raider_title_two);
        this.raiderTitles[2] =(TextView) rootView.findViewById(R.id.txt_raider_title_three);
        this.raiderButtons[0] =(TextView) rootView.findViewById(R.id.btn_raider_one);
        this.raiderButtons[1] =(TextView) rootView.findViewById(R.id.btn_raider_two);
        this.raiderButtons[2] =(TextView) rootView.findViewById(R.id.btn_raider_three);
        // Per-row buttons are hidden once here and never shown by this card.
        this.raiderButtons[0].setVisibility(View.GONE);
        this.raiderButtons[1].setVisibility(View.GONE);
        this.raiderButtons[2].setVisibility(View.GONE);
        this.styleLayout = ((RelativeLayout)this.rootView.findViewById(R.id.layout_raider_style));
        this.moreLayout = ((LinearLayout) this.rootView.findViewById(R.id.layout_raider_more));
    }

    public View getView() {
        return this.rootView;
    }

    public boolean bindRaiders(List raiderList) {
        boolean ret = false;
        // A null or empty list returns false without touching the views or the stored list.
        if (raiderList == null || raiderList.size() <= 0) {
            return false;
        }
        this.raiders = raiderList;
        // At most three entries are bound, at indices 0 to 2; for a list of four, the fourth shows
        // only as the reason the more-row appears. A null entry leaves its row unchanged.
        for (int i = 0; i < this.raiders.size() && i <= 2; i++) {
            AreaItemInfo info =(AreaItemInfo) this.raiders.get(i);
            if (info != null) {
                this.raiderLayouts[i].setVisibility(View.VISIBLE);
                this.raiderLayouts[i].setOnClickListener(this);
                this.raiderTitles[i].setText(info.getName());
            }
        }
        // The more-row and its click target are enabled only for more than three entries.
        if (this.raiders.size() > 3) {
            this.moreLayout.setVisibility(View.VISIBLE);
            this.styleLayout.setOnClickListener(this);
        }
        ret = true;
        return ret;
    }

    @Override
    public void onClick(View v) {
        List list = this.raiders;
        if (list == null || list.size() <= 0) {
            return;
        }
        AreaItemInfo areaiteminfo;
        // Each row maps directly to the entry at the same index of the stored list.
        if (v == this.raiderLayouts[0]) {
            areaiteminfo = (AreaItemInfo) this.raiders.get(0);
        } else if (v == this.raiderLayouts[1]) {
            areaiteminfo = (AreaItemInfo) this.raiders.get(1);
        } else if (v == this.raiderLayouts[2]) {
            areaiteminfo = (AreaItemInfo) this.raiders.get(2);
        } else if (v == this.styleLayout) {
            // The more-row opens the area list with more-type 1, passing the app id, the AppInfo
            // and the package name, then returns.
            NavigationPath.appendPath(17891339);
            Intent it = new Intent(this.activity, AreaListActivity.class);
            it.putExtra("EXTRA_SOFT_ID", this.appInfo.getAid());
            it.putExtra("EXTRA_DATA", this.appInfo);
            it.putExtra("EXTRA_PACKAGE_NAME", this.appInfo.getPackageName());
            it.putExtra("EXTRA_MORE_TYPE", 1);
            this.activity.startActivity(it);
            return;
        } else {
            return;
        }
        // A single entry is recorded as a DETAILS event with value 2 before the path code is
        // appended; its name and URL then open in the web page screen with type 1.
        if (areaiteminfo != null) {
            BehaviorAnalyzer.getInstance(this.activity).recordEvent("DETAILS", 2);
            NavigationPath.appendPath(17891340);
            Intent intent = new Intent(this.activity, AreaListWebPageActivity.class);
            intent.putExtra("EXTRA_DATA", this.appInfo);
            intent.putExtra("EXTRA_TYPE", 1);
            intent.putExtra("EXTRA_TITLE", areaiteminfo.getName());
            intent.putExtra("EXTRA_URL", areaiteminfo.getUrl());
            this.activity.startActivity(intent);
        }
    }

}
