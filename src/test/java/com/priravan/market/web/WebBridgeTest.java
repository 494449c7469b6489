/*
 * Checks two calls that a web page makes through the bridge: inDetail opens the app details
 * screen, and selectPage switches a home tab by starting MainActivity.
 */
package com.priravan.market.web;

import android.content.Intent;

import com.priravan.market.MarketTestBase;
import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.WebPageActivity;
import com.priravan.market.ui.WebPageBaseActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebBridgeTest extends MarketTestBase {

    @Test
    public void pageOpensDetailsAndSwitchesHomeTabs() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_URL", baseUrl + "/page/about");
        intent.putExtra("EXTRA_TITLE", "Event");
        WebPageActivity page = open(WebPageActivity.class, intent);
        AnzhiJavaScriptInterface bridge = WebPageBaseActivity.getJsInterface(page);

        // App id 1001 and ads id 7 are passed through unchanged, while ads type 3 comes from the
        // bridge itself.
        bridge.inDetail(1001L, 7L, 0);
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1001L, ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getAid());
        assertEquals(3, details.getIntExtra("EXTRA_DATA_ADS_TYPE", 0));
        assertEquals(7L, details.getLongExtra("EXTRA_DATA_ADS_ID", 0));

        // Here page 2 arrives as TAB_INDEX 1.
        bridge.selectPage(2);
        Intent tab = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra("TAB_INDEX", -1));
    }
}
