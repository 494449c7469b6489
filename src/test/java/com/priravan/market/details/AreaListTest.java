/*
 * Checks the news and guides list of an app and the article page it opens. areaIntent builds the
 * intent with the app id, package and more-type; the list sends that type to SOFT_ARNF_LIST and
 * shows the matching rows. A tap on a row starts the article page with its address, which the web
 * view then loads.
 */
package com.priravan.market.details;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AreaListActivity;
import com.priravan.market.ui.AreaListWebPageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.StateFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news and guide area of an app: the list from SOFT_ARNF_LIST and the article page. */
public class AreaListTest extends DetailsTestBase {

    /** The intent NewsCard (type 2) and RaiderCard (type 1) send for their "more" row. */
    private static Intent areaIntent(long id, String pkg, int moreType) {
        AppInfo app = new AppInfo();
        app.setAid(id);
        app.setPackageName(pkg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaListActivity.class);
        // The id goes in twice: as EXTRA_SOFT_ID and inside the AppInfo of EXTRA_DATA.
        intent.putExtra("EXTRA_SOFT_ID", id);
        intent.putExtra("EXTRA_DATA", app);
        intent.putExtra("EXTRA_PACKAGE_NAME", pkg);
        intent.putExtra("EXTRA_MORE_TYPE", moreType);
        return intent;
    }

    @Test
    public void newsListOpensTheArticle() throws Exception {
        AreaListActivity list = open(AreaListActivity.class, areaIntent(1012, "org.example.realms", 2));
        assertTrue(waitFor(5000, () -> texts(list.getWindow().getDecorView()).contains("Guild wars begin")));
        List<String> shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.contains("News"));
        assertTrue(shown.contains("Sky Realms opens guild wars this weekend."));
        // The more-type of the intent goes to the server unchanged.
        assertEquals(2, server.requests("SOFT_ARNF_LIST").get(0).getInt("MORE_TYPE"));

        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // peekNextStartedActivity leaves the intent queued, so follow can still open it.
        Intent next = shadowOf(list).peekNextStartedActivity();
        assertEquals(AreaListWebPageActivity.class.getName(), next.getComponent().getClassName());
        String url = server.getBaseUrl() + "/page/news/1";
        assertEquals(url, next.getStringExtra("EXTRA_URL"));

        AreaListWebPageActivity page = (AreaListWebPageActivity) follow(list);
        // The page loads the address from EXTRA_URL into its web view.
        assertTrue(waitFor(3000, () -> url.equals(shadowOf(page.webContainer.getWebView()).getLastLoadedUrl())));
        assertTrue(texts(page.getWindow().getDecorView()).contains("Guild wars begin"));
    }

    @Test
    public void guidesAndNewsAreKeptApart() {
        // App 1009 has guides but no news, so the two types give different lists for the same app.
        Activity guides = open(AreaListActivity.class, areaIntent(1009, "org.example.racer", 1));
        assertTrue(waitFor(5000, () -> texts(guides.getWindow().getDecorView()).contains("Desert track guide")));
        assertTrue(texts(guides.getWindow().getDecorView()).contains("Guides"));

        Activity news = open(AreaListActivity.class, areaIntent(1009, "org.example.racer", 2));
        StateFrameLayout frame = find(news.getWindow().getDecorView(), StateFrameLayout.class);
        assertTrue(waitFor(5000, () -> frame.getState() == 2));
        // An empty adapter shows no news rows leaked in from the guides.
        assertEquals(0, find(news.getWindow().getDecorView(), ListView.class).getAdapter().getCount());
    }
}
