package com.priravan.market.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;

import unnamed.*;

import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Probe4Job17Test extends MarketTestBase {

    static String t(Activity a) { return String.valueOf(texts(a.getWindow().getDecorView())); }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(ctx);
        new ConfigSyncRequest2(ctx).execute();
        String code = AccountService.submitForm(ctx, "13800138006", "0", "", "")[1];
        System.out.println("PROBE reg " + AccountService.register(ctx, "13800138006", code, code, "secret123", "")[0]);
        try {
            AccountPersonalActivity p = open(AccountPersonalActivity.class, new Intent(ctx, AccountPersonalActivity.class));
            waitFor(4000, () -> t(p).contains("138"));
            settle(1000);
            System.out.println("PROBE personal texts " + t(p));
            Intent pick = new Intent(Intent.ACTION_PICK, null).setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
            ri.activityInfo = new android.content.pm.ActivityInfo();
            ri.activityInfo.packageName = "org.example.gallery";
            ri.activityInfo.name = "Picker";
            shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(pick, ri);
            p.findViewById(com.azyx.R.id.layout_gravatar).performClick();
            settle(300);
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            System.out.println("PROBE dialog " + d + " " + (d == null ? null : texts(d.getWindow().getDecorView())));
            d.findViewById(com.azyx.R.id.btn_pick_photo).performClick();
            settle(300);
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(p).getNextStartedActivityForResult();
            System.out.println("PROBE next " + (next == null ? null : next.intent + " " + next.requestCode));
            File img = new File(ctx.getFilesDir(), "photo.png");
            android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
            bm.eraseColor(0xff3366cc);
            try (FileOutputStream out = new FileOutputStream(img)) { bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
            shadowOf(p).receiveResult(next.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
            waitFor(5000, () -> prefs.getAvatarUrl().contains("/avatar/"));
            System.out.println("PROBE avatar " + prefs.getAvatarUrl() + " toast " + ShadowToast.getTextOfLatestToast());
            p.findViewById(4).performClick();
            settle(300);
            d = ShadowDialog.getLatestDialog();
            System.out.println("PROBE dialog " + (d == null ? null : texts(d.getWindow().getDecorView())));
            AccountTest_click(d.getWindow().getDecorView(), "OK");
            waitFor(4000, () -> !server.requests("LOGOUT").isEmpty());
            settle(500);
            System.out.println("PROBE after logout " + t(p) + " land=" + prefs.getLandToken() + " toast " + ShadowToast.getTextOfLatestToast());
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        System.out.println("PROBE crash " + CrashReporter.readCrashLog(ctx));
    }

    static boolean AccountTest_click(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v.performClick();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (AccountTest_click(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
