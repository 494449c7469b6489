package com.priravan.market.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.*;

public class ProbeJob17Test extends MarketTestBase {

    void step(String name, ThrowingRunnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            System.out.println("PROBE " + name + " failed");
            t.printStackTrace(System.out);
        }
    }

    interface ThrowingRunnable { void run() throws Throwable; }

    @Test
    public void probe() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        step("config", () -> System.out.println("PROBE config " + new ConfigSyncRequest2(ctx).execute() + " map=" + AppPrefs.getInstance(ctx).getSdkMap()));
        step("login screen", () -> {
            Intent i = new Intent(ctx, AccountTransactionsActivity.class).putExtra("PAGE_TYPE", 8);
            AccountTransactionsActivity a = open(AccountTransactionsActivity.class, i);
            settle(1000);
            System.out.println("PROBE login texts " + texts(a.getWindow().getDecorView()));
            a.findViewById(com.azyx.R.id.account_center_immediately_register).performClick();
            settle(500);
            Activity reg = follow(a);
            System.out.println("PROBE reg " + reg + " texts " + (reg == null ? null : texts(reg.getWindow().getDecorView())));
            ((EditText) reg.findViewById(65)).setText("13800138000");
            reg.findViewById(com.azyx.R.id.account_center_immediately_pullcode).performClick();
            settle(2000);
            System.out.println("PROBE toast " + ShadowToast.getTextOfLatestToast());
        });
    }
}
