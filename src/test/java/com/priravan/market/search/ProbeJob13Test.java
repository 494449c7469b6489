package com.priravan.market.search;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.azyx.R;
import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.AnzhiUriHandlerActivity;
import com.priravan.market.ui.SearchActivity;

import org.junit.Test;

public class ProbeJob13Test extends MarketTestBase {

    static void report(Throwable t) {
        System.out.println("PROBE ERR " + t);
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < Math.min(15, st.length); i++) {
            System.out.println("PROBE    at " + st[i]);
        }
        if (t.getCause() != null && t.getCause() != t) {
            report(t.getCause());
        }
    }

    static void safeSettle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                settle(Math.max(100, end - System.currentTimeMillis()));
            } catch (Throwable t) {
                report(t);
            }
        }
    }

    @Test
    public void probeSearch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SearchActivity s;
        try {
            s = open(SearchActivity.class, new Intent().putExtra("EXTRA_SEARCH_PARAMS", "chess"));
        } catch (Throwable t) {
            report(t);
            return;
        }
        safeSettle(3000);
        System.out.println("PROBE texts: " + texts(s.getWindow().getDecorView()));
        System.out.println("PROBE items " + SearchActivity.getResultItems(s).size() + " sugg " + SearchActivity.getSuggestions(s).size() + " count " + SearchActivity.getEmptyState(s).getCount());
        android.widget.ListView lv = SearchActivity.getResultListView(s);
        System.out.println("PROBE lv " + lv.getChildCount() + " adapter " + lv.getAdapter().getCount() + " h=" + lv.getHeight());
        for (int i = 0; i < lv.getChildCount(); i++) System.out.println("PROBE child " + lv.getChildAt(i) + " h=" + lv.getChildAt(i).getHeight() + " " + texts(lv.getChildAt(i)));
        try { android.view.View v = lv.getAdapter().getView(1, null, lv); System.out.println("PROBE row1 " + v + " " + texts(v)); } catch (Throwable t) { report(t); }
        try {
            java.util.List a = new java.util.ArrayList(), b = new java.util.ArrayList();
            int code = new unnamed.SearchFuzzyProtocol(s).setRequestArgs(0, 20, "chess", "1234", 5).setResponseArgs(a, b, new unnamed.CountedText()).execute();
            System.out.println("PROBE direct " + code + " " + a.size() + " " + b.size());
        } catch (Throwable t) {
            report(t);
        }
        for (String k : new String[] {"DEFAULT_KEYWORDS", "SEARCH_HOT_KEYWORDS", "TOP_KEYWORDS", "SEARCH_SUGGEST", "SEARCH_SUGGEST_KEYWORDS", "SEARCH_FUZZY_QUERY", "SEARCH_EXACT", "SEARCH_RECOMMEND"}) {
            System.out.println("PROBE " + k + " " + server.requests(k));
        }
    }

    @Test
    public void probeAuthor() throws Exception {
        try {
            AnzhiUriHandlerActivity h = open(AnzhiUriHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://search?q=pub:Moon Bit")));
            android.app.Activity e = follow(h);
            safeSettle(3000);
            System.out.println("PROBE texts: " + texts(e.getWindow().getDecorView()));
        } catch (Throwable t) {
            report(t);
        }
        for (String k : new String[] {"SEARCH_FUZZY_QUERY", "SEARCH_EXACT", "SOFT_DETAIL_PKGNAME"}) {
            System.out.println("PROBE " + k + " " + server.requests(k));
        }
    }

    static byte[] frame(String text, int w, int h) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 150, 150);
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int mx = x - (w - m.getWidth()) / 2, my = y - (h - m.getHeight()) / 2;
            boolean black = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
            nv21[y * w + x] = (byte) (black ? 0 : 255);
        }
        return nv21;
    }

    @Test
    public void probeQr() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        try {
            com.priravan.market.zxing.CaptureActivity c = open(com.priravan.market.zxing.CaptureActivity.class, new Intent());
            android.view.SurfaceView sv = c.findViewById(R.id.preview_view);
            c.surfaceCreated(sv.getHolder());
            android.hardware.Camera cam = org.robolectric.util.ReflectionHelpers.getField(c.getCameraManager(), "camera");
            android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
            System.out.println("PROBE size " + size.width + "x" + size.height + " handler " + c.getHandler());
            org.robolectric.Shadows.shadowOf(cam).invokePreviewCallback(frame("gomarket://details?id=org.example.chess", size.width, size.height));
            safeSettle(1500);
            Intent next = org.robolectric.Shadows.shadowOf(c).getNextStartedActivity();
            System.out.println("PROBE next " + next + " finishing " + c.isFinishing());
        } catch (Throwable t) {
            report(t);
        }
    }

    @Test
    public void probeMain() throws Exception {
        try {
            com.priravan.market.ui.MainActivity main = org.robolectric.Robolectric.buildActivity(com.priravan.market.ui.MainActivity.class).setup().get();
            long t0 = System.currentTimeMillis();
            boolean ok = waitFor(8000, () -> server.requests("SEARCH_HOT_KEYWORDS").size() > 0);
            System.out.println("PROBE keywords " + ok + " after " + (System.currentTimeMillis() - t0));
            safeSettle(500);
            android.view.View bar = main.findViewById(R.id.action_search);
            android.view.View qr = main.findViewById(R.id.action_qrcode);
            System.out.println("PROBE bar " + bar + " qr " + qr + (qr == null ? "" : " vis " + qr.getVisibility()));
            bar.performClick();
            Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            System.out.println("PROBE next " + next + " kw " + next.getStringExtra("SEARCH_KEYWORDS"));
            SearchActivity s = org.robolectric.Robolectric.buildActivity(SearchActivity.class, next).setup().get();
            safeSettle(1000);
            System.out.println("PROBE texts: " + texts(s.getWindow().getDecorView()));
            EditText in = s.findViewById(R.id.et_input);
            in.setText("road rush");
            safeSettle(1500);
            System.out.println("PROBE texts2: " + texts(s.getWindow().getDecorView()));
            in.setText("Ro");
            safeSettle(500);
            System.out.println("PROBE texts3: " + texts(s.getWindow().getDecorView()));
            s.findViewById(R.id.bt_search_go).performClick();
            safeSettle(1500);
            System.out.println("PROBE texts4: " + texts(s.getWindow().getDecorView()));
            System.out.println("PROBE fuzzy " + server.requests("SEARCH_FUZZY_QUERY") + " sugg " + server.requests("SEARCH_SUGGEST"));
        } catch (Throwable t) {
            report(t);
        }
    }
}
