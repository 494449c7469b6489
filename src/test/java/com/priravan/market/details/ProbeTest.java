package com.priravan.market.details;

import android.content.Intent;
import android.app.Activity;

import com.priravan.market.MarketTestBase;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProbeTest extends MarketTestBase {
    @Test
    public void probe() throws Exception {
        AppInfo info = new AppInfo();
        info.setAid(1001);
        info.setAppName("Pocket Notes");
        info.setPackageName("org.example.notes");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_DATA", info);
        Activity a = open(AppDetailsActivity.class, intent);
        settle(3000);
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
        System.out.println("REQ " + server.requests("SOFT_DETAIL"));
    }
}
