/*
 * Shows up to three news entries for an app on its details page and turns taps into either a web
 * page for one entry or the full area list for the app. bindNews keeps the list and fills three
 * fixed rows; onClick uses the kept list, so clicks before a successful bind are ignored. Row
 * views, titles and buttons are parallel arrays indexed 0 to 2. It matches the gift and raider
 * cards in layout and flow, differing in the entry type it reads, the path codes it appends and
 * the type value 2 it passes on.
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

public class NewsCard implements View.OnClickListener {
    private AppDetailsActivity activity;
    private List news;
    private View rootView;
    private RelativeLayout styleLayout;
    private LinearLayout moreLayout;
    /**
     * Row container, title and button for entries 0, 1 and 2 share the same index.
     */
    private View newsLayouts[] = new View[3];
    private TextView newsTitles[] = new TextView[3];
    private TextView newsButtons[] = new TextView[3];
    private AppInfo appInfo;


    public NewsCard(AppDetailsActivity activity, AppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.initViews();
    }

    private void initViews() {
        TextView titleLayout;
        rootView = this.activity.inflate(R.layout.app_introduction_news);
        titleLayout = (TextView) this.rootView.findViewById(R.id.title_layout_news);
        this.newsLayouts[0] = rootView.findViewById(R.id.layout_news_one);
        this.newsLayouts[1] = rootView.findViewById(R.id.layout_news_two);
        this.newsLayouts[2] = rootView.findViewById(R.id.layout_news_three);
        this.newsTitles[0] =(TextView) rootView.findViewById(R.id.txt_news_title_one);
        this.newsTitles[1] =(TextView) rootView.findViewById(R.id.txt_news_title_two);
        this.newsTitles[2] =(TextView) rootView.findViewById(R.id.txt_news_title_three);
        this.newsButtons[0] =(TextView) rootView.findViewById(R.id.btn_news_one);
        this.newsButtons[1] =(TextView) rootView.findViewById(R.id.btn_news_two);
        this.newsButtons[2] =(TextView) rootView.findViewById(R.id.btn_news_three);
        // The per-row buttons are hidden, and no later code in this card shows them.
        this.newsButtons[0].setVisibility(View.GONE);
        this.newsButtons[1].setVisibility(View.GONE);
        this.newsButtons[2].setVisibility(View.GONE);
        this.styleLayout = ((RelativeLayout) rootView.findViewById(R.id.layout_news_style));
        this.moreLayout = ((LinearLayout) rootView.findViewById(R.id.layout_news_more));
    }

    public View getView() {
        return this.rootView;
    }

    public boolean bindNews(List news) {
        boolean ret = false;

        // A null or empty list returns false and leaves rows and listeners as they were.
        if (news == null || news.size() <= 0)
            return false;
        this.news = news;
        // Only indices 0 to 2 get a row; a null entry leaves its row hidden state and listener
        // unchanged.
        for (int i = 0; i < news.size() && i <= 2; i++) {
            AreaItemInfo info =(AreaItemInfo) news.get(i);
            if (info == null)
                continue;
            this.newsLayouts[i].setVisibility(View.VISIBLE);
            this.newsLayouts[i].setOnClickListener(this);
            this.newsTitles[i].setText(info.getName());
        }
        // With more than three entries, the more-row appears and the style layout becomes
        // clickable; with three or fewer it is left as inflated.
        if (news.size() > 3) {
            this.moreLayout.setVisibility(View.VISIBLE);
            this.styleLayout.setOnClickListener(this);
        }
        ret = true;
        return ret;
    }

    @Override
    public void onClick(View v) {
        List list = this.news;
        if (list == null || list.size() <= 0) {
            return;
        }
        AreaItemInfo areaiteminfo;
        // Rows map straight to list indices 0, 1 and 2.
        if (v == newsLayouts[0]) {
            areaiteminfo = (AreaItemInfo) news.get(0);
        } else if (v == newsLayouts[1]) {
            areaiteminfo = (AreaItemInfo) news.get(1);
        } else if (v == newsLayouts[2]) {
            areaiteminfo = (AreaItemInfo) news.get(2);
        } else if (v == styleLayout) {
            // The more-row opens the area list for this app with more-type 2, passing the app id,
            // the AppInfo itself and its package name, and returns without the single-entry flow.
            NavigationPath.appendPath(17891341);
            Intent it = new Intent(this.activity, AreaListActivity.class);
            it.putExtra("EXTRA_SOFT_ID", this.appInfo.getAid());
            it.putExtra("EXTRA_DATA", this.appInfo);
            it.putExtra("EXTRA_PACKAGE_NAME", this.appInfo.getPackageName());
            it.putExtra("EXTRA_MORE_TYPE", 2);
            this.activity.startActivity(it);
            return;
        } else {
            return;
        }
        // For a single entry, the tap is recorded as a DETAILS event with value 3, then the
        // entry's name and URL open in the web page screen with type 2 together with the app's
        // info.
        if (areaiteminfo != null) {
            NavigationPath.appendPath(17891342);
            BehaviorAnalyzer.getInstance(this.activity).recordEvent("DETAILS", 3);
            Intent intent = new Intent(this.activity, AreaListWebPageActivity.class);
            intent.putExtra("EXTRA_DATA", this.appInfo);
            intent.putExtra("EXTRA_TYPE", 2);
            intent.putExtra("EXTRA_TITLE", areaiteminfo.getName());
            intent.putExtra("EXTRA_URL", areaiteminfo.getUrl());
            this.activity.startActivity(intent);
        }
    }
}
