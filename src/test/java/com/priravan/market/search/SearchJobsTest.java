package com.priravan.market.search;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.azyx.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priravan.market.MarketTestBase;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AnzhiUriHandlerActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.ExternalActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.SameAuthorActivity;
import com.priravan.market.ui.SearchActivity;
import com.priravan.market.zxing.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import marketserver.MarketServer;

import unnamed.AppPrefs;
import unnamed.BaseDialog;
import unnamed.NetworkClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, the lists by author or package, and the QR scan. */
public class SearchJobsTest extends MarketTestBase {

    /**
     * Taken when the test instance is built, so each test reads and writes prefs through its own
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric keeps static fields from test to test, while each test has a new application. */
    @Before
    public void newProcess() {
        // Clearing these instance fields makes AppPrefs and NetworkClient be rebuilt for this
        // test's application, so neither keeps the one from an earlier test.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(NetworkClient.class, "instance", null);
        // Every request the app makes in this test goes to this test's stub server.
        MarketServer.pointAppAt(app, server.getBaseUrl());
    }

    @Test
    public void searchFromTheSearchBarShowsKeywordsSuggestionsAndResults() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both keyword calls must have gone out before the search screen opens; the search screen
        // then shows "racing" and "books".
        assertTrue(waitFor(8000, () -> server.requests("SEARCH_SUGGEST_KEYWORDS").size() > 0
                && server.requests("SEARCH_HOT_KEYWORDS").size() > 0));
        main.findViewById(R.id.action_search).performClick();
        // In Robolectric the tap only records the start intent, so SearchActivity is built from it
        // by hand; the controller is kept so pause can be driven later.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SearchActivity search = controller.get();
        View root = search.getWindow().getDecorView();
        assertTrue(waitFor(2000, () -> texts(root).containsAll(Arrays.asList("racing", "books"))));

        ((EditText) search.findViewById(R.id.et_input)).setText("road rush");
        // Setting the text alone sets off the suggestion call; no submit is needed for "Road Rush"
        // to appear.
        assertTrue(waitFor(3000, () -> texts(root).contains("Road Rush")));
        // The first SEARCH_SUGGEST request carries PACKAGE_NAME as org.example.racer.
        assertEquals("org.example.racer", server.requests("SEARCH_SUGGEST").get(0).getString("PACKAGE_NAME"));

        search.findViewById(R.id.bt_search_go).performClick();
        // The exact name is a hit: the row shows the app's brief too.
        assertTrue(waitFor(3000, () -> texts(root).containsAll(Arrays.asList("Road Rush", "Arcade racing"))));
        // The query goes out in lower case as typed, while the result row reads "Road Rush".
        assertEquals("road rush", server.requests("SEARCH_FUZZY_QUERY").get(0).getString("SEARCH_QUERY"));
        // The history is checked only after pause, the point in the life cycle where this test
        // expects the typed word to be saved.
        controller.pause();
        assertEquals("road rush", AppPrefs.getInstance(app).getSearchHistory());
    }

    @Test
    public void aSearchHandedInPutsItsWordFirstInTheHistory() {
        // The history is one string, words joined by hyphens, the newest first.
        AppPrefs.getInstance(app).setSearchHistory("racing-books");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("EXTRA_SEARCH_PARAMS", "books")).setup();
        controller.pause();
        // "books" was already in "racing-books", so it moves to the front and is not added twice:
        // the result is "books-racing", not "books-racing-books".
        assertEquals("books-racing", AppPrefs.getInstance(app).getSearchHistory());
    }

    @Test
    public void anEmptySearchAsksForAWordAndSendsNothing() {
        SearchActivity search = open(SearchActivity.class, new Intent(app, SearchActivity.class));
        search.findViewById(R.id.bt_search_go).performClick();
        // settle lets the toast post; the empty input is refused before any request, so the server
        // counts no fuzzy query.
        settle(300);
        assertEquals(app.getString(R.string.search_edit_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("SEARCH_FUZZY_QUERY").size());
    }

    @Test
    public void aSearchLinkThatFindsNothingShowsTheTipAndRecommendedApps() throws Exception {
        Activity search = follow(open(AnzhiUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://search?q=zebra"))));
        View root = search.getWindow().getDecorView();
        // The tip quotes the query word inside escaped double quotes.
        assertTrue(waitFor(3000, () -> texts(root).contains("Nothing found for \"zebra\"")));
        // The three most downloaded apps stand in for results.
        assertTrue(waitFor(2000, () -> texts(root).contains("Road Rush")));
    }

    @Test
    public void voiceInputGoesToTheRecogniserAndSearchesThePickedWord() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent(app, SearchActivity.class));
        search.findViewById(R.id.bt_voice_layout).performClick();
        // No recogniser: the voice plug-in is offered instead.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.search_download_voice_dialog_message)));
        // With no recogniser installed, declining the plug-in dialog leaves nothing started for a
        // result.
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(search).getNextStartedActivityForResult());

        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "org.example.speech";
        recogniser.activityInfo.name = "org.example.speech.Recognizer";
        // Registering a resolver for RECOGNIZE_SPEECH makes the second tap find a recogniser and
        // start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.speech.action.RECOGNIZE_SPEECH"), recogniser);
        search.findViewById(R.id.bt_voice_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        // The started intent wraps the speech intent in EXTRA_INTENT, so the action is read from
        // the inner intent.
        Intent speech = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", speech.getAction());

        ArrayList<String> heard = new ArrayList<String>(Arrays.asList("sky realms", "sky rails"));
        // Hands back two heard phrases in the results extra, as a recogniser would, against the
        // request that was started.
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", heard));
        settle(300);
        Dialog words = ShadowDialog.getLatestDialog();
        assertTrue(texts(words.getWindow().getDecorView()).containsAll(heard));
        // The words dialog is a BaseDialog whose content view is a ListView; item 0 is "sky
        // realms".
        ListView list = (ListView) ((BaseDialog) words).getContentLayout().getContentView();
        list.performItemClick(null, 0, 0);
        View root = search.getWindow().getDecorView();
        assertTrue(waitFor(3000, () -> texts(root).contains("Sky Realms")));
        JSONObject sent = server.requests("SEARCH_FUZZY_QUERY").get(0);
        assertEquals("sky realms", sent.getString("SEARCH_QUERY"));
        // A query picked from voice results is sent with FROM set to 4.
        assertEquals(4, sent.getInt("FROM"));
    }

    @Test
    public void anAuthorLinkListsTheAuthorsApps() throws Exception {
        // %22 and %20 decode to a double quote and a space, so q reads pub:"Moon Bit"; the prefix
        // and quotes are gone from the SEARCH_QUERY sent.
        Activity list = follow(open(AnzhiUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://search?q=pub:%22Moon%20Bit%22"))));
        assertEquals(ExternalActivity.class, list.getClass());
        View root = list.getWindow().getDecorView();
        assertTrue(waitFor(3000, () -> texts(root).containsAll(Arrays.asList("Apps by Moon Bit", "Kingdom Chess", "Sky Realms", "Star Hopper"))));
        // Road Rush, by a different author, must be left out of the list.
        assertFalse(texts(root).contains("Road Rush"));
        JSONObject sent = server.requests("SEARCH_FUZZY_QUERY").get(0);
        assertEquals("Moon Bit", sent.getString("SEARCH_QUERY"));
        // An author search sends QUERY_CONDITION as the string "3", not a number.
        assertEquals("3", sent.getString("QUERY_CONDITION"));
    }

    @Test
    public void packageLinksAndTheSameAuthorListShowTheirAppsAndAnUnknownAuthorNone() throws Exception {
        Activity byPackage = follow(open(AnzhiUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://search?q=pname:org.example.chess"))));
        View packageRoot = byPackage.getWindow().getDecorView();
        // The screen title keeps the raw query with its pname: prefix, while SOFT_DETAIL_PKGNAME
        // gets the bare package.
        assertTrue(waitFor(3000, () -> texts(packageRoot).containsAll(Arrays.asList("pname:org.example.chess", "Kingdom Chess"))));
        assertEquals("org.example.chess", server.requests("SOFT_DETAIL_PKGNAME").get(0).getString("PACKAGE_NAME"));

        // The details page's "more" opens the author's other apps, the app itself left out.
        AppInfo chess = new AppInfo();
        // Only these three fields are set; the list below must hold the author's other apps and
        // not chess itself.
        chess.setAid(1011);
        chess.setPackageName("org.example.chess");
        chess.setAuthor("Moon Bit");
        SameAuthorActivity same = open(SameAuthorActivity.class, new Intent(app, SameAuthorActivity.class).putExtra("EXTRA_DATA", chess));
        View sameRoot = same.getWindow().getDecorView();
        assertTrue(waitFor(3000, () -> texts(sameRoot).containsAll(Arrays.asList("Sky Realms", "Star Hopper"))));
        assertFalse(texts(sameRoot).contains("Kingdom Chess"));

        Activity nobody = follow(open(AnzhiUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://search?q=pub:Nobody"))));
        // The toast comes only after the empty answer arrives, hence the wait; the title still
        // names the author.
        assertTrue(waitFor(3000, () -> app.getString(R.string.search_not_result).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(texts(nobody.getWindow().getDecorView()).contains("Apps by Nobody"));
    }

    @Test
    public void scanningAMarketLinkOpensTheAppsDetails() throws Exception {
        // Any MainActivity still known from an earlier test is finished, so the scan runs with no
        // main screen open.
        MainActivity left = MainActivity.getInstanceSync();
        if (left != null) {
            left.finish();
        }
        CaptureActivity capture = scan("gomarket://details?id=org.example.chess");
        assertTrue(waitFor(3000, () -> shadowOf(capture).peekNextStartedActivity() != null));
        // A market link finishes the scanner and hands the link on as a new intent.
        assertTrue(capture.isFinishing());
        Intent link = shadowOf(capture).getNextStartedActivity();
        assertEquals("org.example.chess", link.getData().getQueryParameter("id"));
        // Resolving through the package manager checks that the manifest routes this gomarket link
        // to AnzhiUriHandlerActivity.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(AnzhiUriHandlerActivity.class.getName(), handler.activityInfo.name);

        Activity uriHandler = open(AnzhiUriHandlerActivity.class, link);
        // The handler sends a details link straight on to AppDetailsActivity, with the package
        // from the link's id parameter.
        Intent details = shadowOf(uriHandler).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("org.example.chess", ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getPackageName());
    }

    @Test
    public void aScannedWebAddressOpensTheBrowserAndOtherTextIsCopied() throws Exception {
        CaptureActivity web = scan("http://example.org/page");
        assertTrue(waitFor(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View webDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A web address gets a dialog headed Website; its Open button starts ACTION_VIEW on that
        // address.
        assertTrue(texts(webDialog).containsAll(Arrays.asList("Website", "http://example.org/page")));
        click(webDialog, "Open");
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/page", browser.getDataString());

        // Plain text gets a Copy button instead; copying puts the text on the clipboard and closes
        // the scanner.
        CaptureActivity text = scan("shelf 4, box 2");
        assertTrue(waitFor(3000, () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("shelf 4, box 2")));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("shelf 4, box 2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(text.isFinishing());
    }

    @Test
    public void scannedTextThatOnlyStartsLikeAMarketLinkIsShownAsText() throws Exception {
        // The text starts with "market" but not with the link scheme, so it must be shown as text
        // and start no activity.
        CaptureActivity text = scan("market day, stall 7");
        assertTrue(waitFor(3000, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("market day, stall 7")));
        assertNull(shadowOf(text).getNextStartedActivity());
    }

    /**
     * Opens the scan screen as the search bar does, gives it the preview surface as the platform
     * would, and lets the camera deliver one frame that shows a QR code of the text.
     */
    private CaptureActivity scan(String text) throws Exception {
        CaptureActivity capture = open(CaptureActivity.class, new Intent(app, CaptureActivity.class));
        // Robolectric never creates the preview surface itself, so surfaceCreated is called by
        // hand before the camera is read back below.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        // The Camera lives in a private field of the camera manager; it supplies the preview size
        // and the preview callback to drive.
        Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the preview's own size so it has the layout of a real preview
        // buffer.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        return capture;
    }

    /** An NV21 frame, white with the code in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is 150 by 150 pixels; the preview must be at least that large on each side, or
        // the code is cut off at the frame's edges.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the size,
        // so 640x480 takes 307200 plus 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame stays grey-scale; the luma bytes are all overwritten
        // below.
        Arrays.fill(nv21, (byte) 128);
        // Centres the code: on a 640-wide preview, left = (640 - 150) / 2 = 245.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A pixel is dark only inside the code's square where the code has a module;
                // everything outside stays white.
                boolean dark = x >= left && y >= top && x < left + code.getWidth() && y < top + code.getHeight() && code.get(x - left, y - top);
                // Only the luma plane, the first width * height bytes, is written: 0 for dark, 255
                // for light.
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    private static void click(View root, String text) {
        List<View> found = new ArrayList<View>();
        find(root, text, found);
        // The failure message names the text that was not found.
        assertFalse(text, found.isEmpty());
        found.get(0).performClick();
        // Gives the work the click posted a moment to run before the caller checks its effects.
        settle(200);
    }

    /**
     * Walks the whole tree depth first and collects every exact, case-sensitive match; click uses
     * the first one found.
     */
    private static void find(View view, String text, List<View> found) {
        // String.valueOf lets a view with null text be compared without throwing.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
