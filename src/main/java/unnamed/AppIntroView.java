/*
 * Builds the activities section of an app details screen and opens the chosen activity. The
 * constructor inflates the layout, looks up five fixed slots of layout, title and button, and
 * hides every button. bindActivities fills up to five slots from a list and keeps that list.
 * onClick then maps a clicked slot back to the same list index, or opens the full list from the
 * "more" row.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.ActivitesInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.ActionListActivity;
import com.priravan.market.ui.ActionWebPageActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;

import java.util.List;

public class AppIntroView implements View.OnClickListener {
	private AppDetailsActivity activity;

    private View root;
    private AppInfo app;
    private List activities;
    private LinearLayout moreLayout;
    /**
     * The three arrays are parallel: index i holds slot i's layout, title and button, and matches
     * list index i in onClick.
     */
    private View[] activityLayouts = new View[5];
    private TextView[] activityTitles = new TextView[5];
    private TextView[] activityButtons = new TextView[5];

    public AppIntroView(AppDetailsActivity activity, AppInfo app) {
        this.activity = activity;
        this.app = app;
        inflateViews();
    }

    private void inflateViews() {

        root = activity.inflate(R.layout.app_introduction_activity);

        TextView title = (TextView) root.findViewById(R.id.title_layout_activity);

        activityLayouts[0] = root.findViewById(R.id.layout_activity_one);
        activityLayouts[1] = root.findViewById(R.id.layout_activity_two);
        activityLayouts[2] = root.findViewById(R.id.layout_activity_three);
        activityLayouts[3] = root.findViewById(R.id.layout_activity_four);
        activityLayouts[4] = root.findViewById(R.id.layout_activity_five);

        activityTitles[0] = (TextView) root.findViewById(R.id.txt_activity_title_one);
        activityTitles[1] = (TextView) root.findViewById(R.id.txt_activity_title_two);
        activityTitles[2] = (TextView) root.findViewById(R.id.txt_activity_title_three);
        activityTitles[3] = (TextView) root.findViewById(R.id.txt_activity_title_four);
        activityTitles[4] = (TextView) root.findViewById(R.id.txt_activity_title_five);

        activityButtons[0] = (TextView) root.findViewById(R.id.btn_activity_one);
        activityButtons[1] = (TextView) root.findViewById(R.id.btn_activity_two);
        activityButtons[2] = (TextView) root.findViewById(R.id.btn_activity_three);
        activityButtons[3] = (TextView) root.findViewById(R.id.btn_activity_four);
        activityButtons[4] = (TextView) root.findViewById(R.id.btn_activity_five);

        // The buttons stay hidden; only the slot layouts and the more row react to clicks.
        activityButtons[0].setVisibility(View.GONE);
        activityButtons[1].setVisibility(View.GONE);
        activityButtons[2].setVisibility(View.GONE);
        activityButtons[3].setVisibility(View.GONE);
        activityButtons[4].setVisibility(View.GONE);

        moreLayout = (LinearLayout) root.findViewById(R.id.layout_activity_more);
        // The more row gets its listener here, but onClick ignores it until a non-empty list has
        // been bound.
        moreLayout.setOnClickListener(this);

    }
    public View getView() {
        return root;
    }

    /**
     * Shows at most the first five entries; a null entry leaves its slot as inflated, with no
     * listener. Returns true for any non-empty list, even one of only nulls. Returns false without
     * touching the views for a null or empty list. Example: a list of seven fills slots 0 to 4 and
     * returns true.
     */
    public boolean bindActivities(List activities) {
        boolean isHas = false;
        if (activities != null && activities.size() > 0) {
            this.activities = activities;
            for(int i = 0; i < activities.size() && i<=4; i++) {
                ActivitesInfo act = (ActivitesInfo) activities.get(i);
                if (act != null) {
                    activityLayouts[i].setVisibility(View.VISIBLE);
                    activityLayouts[i].setOnClickListener(this);
                    activityTitles[i].setText(act.getTitle());
                }
            }
            isHas = true;
        }
        return isHas;
    }

    @Override
    public void onClick(View v) {
        // Before a non-empty list is bound, nothing opens, not even the list from the more row.
        if(activities == null || activities.size() <= 0) {
            return;
        }

        ActivitesInfo act = null;
        if (v == activityLayouts[0]) {
            act = (ActivitesInfo)activities.get(0);
        } else if (v == activityLayouts[1]) {
            act = (ActivitesInfo)activities.get(1);
        } else if (v == activityLayouts[2]) {
            act = (ActivitesInfo)activities.get(2);
        } else if (v == activityLayouts[3]) {
            act = (ActivitesInfo)activities.get(3);
        } else if (v == activityLayouts[4]) {
            act = (ActivitesInfo)activities.get(4);
        } else if (v == moreLayout) {
            // Records a navigation path value and opens the action list for this app's aid and
            // package name.
            NavigationPath.appendPath(17891343);
            Intent alIntent = new Intent(this.activity, ActionListActivity.class);
            alIntent.putExtra("EXTRA_AID", this.app.getAid());
            alIntent.putExtra("EXTRA_PKGNAME", this.app.getPackageName());
            this.activity.startActivity(alIntent);
            return;
        }

        // A slot click records a navigation path value and opens the web page with the entry's
        // title, URL and id and a fixed source value.
        if (act != null) {
            NavigationPath.appendPath(17891344);
            Intent awIntent = new Intent(this.activity, ActionWebPageActivity.class);
            awIntent.putExtra("ACTION_FROM", 5);
            awIntent.putExtra("ACTION_NAME", act.getTitle());
            awIntent.putExtra("ACTION_URL", act.getUrl());
            awIntent.putExtra("ACTION_ID", act.getId());
            this.activity.startActivity(awIntent);
        }
    }


}
