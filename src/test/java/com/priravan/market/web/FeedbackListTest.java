/*
 * Drives the feedback screens end to end against the server replacement: a feedback is committed
 * from the form, the list fetches and shows it, the detail screen loads it and posts a reply, and
 * an empty reply is refused. Every screen's bridge is reached by reflection through page, and
 * requests are counted by name, so the steps must run in this order.
 */
package com.priravan.market.web;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.azyx.R;
import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.FeedbackCommitActivity;
import com.priravan.market.ui.FeedbackDetailActivity;
import com.priravan.market.ui.FeedbackHelpActivity;
import com.priravan.market.ui.FeedbackListActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.WebPageBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackListTest extends MarketTestBase {

    /** Calls a method of the page's bridge the way the WebView does: on a thread of its own. */
    private static Object page(WebPageBaseActivity activity, String name, Object... args) throws Exception {
        // The method is looked up on the bridge's runtime class by name and argument count only.
        // getDeclaredMethods skips inherited methods, and among overloads of equal count the last
        // one listed wins. If nothing matches, method stays null and setAccessible throws
        // NullPointerException.
        Object bridge = WebPageBaseActivity.getJsInterface(activity);
        Method method = null;
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                method = m;
            }
        }
        method.setAccessible(true);
        Method call = method;
        AtomicReference<Object> result = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                result.set(call.invoke(bridge, args));
            } catch (ReflectiveOperationException e) {
                // invoke wraps anything the bridge method throws in InvocationTargetException,
                // which is a ReflectiveOperationException. It therefore ends this thread as an
                // IllegalStateException that never reaches the test; result stays null, and the
                // caller's cast or contains fails instead.
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        while (thread.isAlive()) {
            settle(100);
        }
        // invoke gives null for a void method, so callers cast only the answers of methods that
        // return a String.
        return result.get();
    }

    /** Whether the page's getDetail answer holds the text. */
    private static boolean detailContains(FeedbackDetailActivity detail, String id, String text) {
        try {
            // Checked exceptions are rethrown unchecked so that the call can sit inside a waitFor
            // lambda.
            return ((String) page(detail, "getDetail", 2, Integer.parseInt(id))).contains(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The WebView's progress callback, which starts the page's own loading. */
    private static void progress(WebPageBaseActivity activity) {
        WebView web = activity.webContainer.getWebView();
        // 100 is the finished-load value; the client is the WebChromeClient that the activity set
        // on the view.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }

    /** Waits until the screen's web view has loaded the replacement's page of the path. */
    private void assertLoads(WebPageBaseActivity activity, String path) {
        // The URL must match exactly, query included; for the detail screen the path is
        // "/page/feedback-detail?type=2".
        String url = server.getBaseUrl() + path;
        WebView web = activity.webContainer.getWebView();
        assertTrue(url + " not loaded: " + shadowOf(web).getLastLoadedUrl(), waitFor(5000, () -> url.equals(shadowOf(web).getLastLoadedUrl())));
    }

    @Test
    public void listOpensTheMessageAndTheReplyReachesTheServer() throws Exception {
        // From the start (which also fetches the messages): the manage tab's Feedback opens the form at GET_CONFIG's address.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the startup list fetch and for the commit-feedback URL to be stored; 15 s
        // leaves room for the whole startup.
        assertTrue(waitFor(15000, () -> !server.requests("MESSAGE_LIST").isEmpty() && !AppPrefs.getInstance(main).getCommitFeedbackUrl().isEmpty()));
        main.showPage(4, 0);
        settle(300);
        main.findViewById(R.id.rl_feedback).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        // The click can start other activities first, so earlier intents are skipped. If none
        // names FeedbackCommitActivity, getNextStartedActivity runs out and gives null, and the
        // loop fails with NullPointerException.
        while (!FeedbackCommitActivity.class.getName().equals(form.getComponent().getClassName())) {
            form = shadowOf(main).getNextStartedActivity();
        }
        FeedbackCommitActivity commit = open(FeedbackCommitActivity.class, form);
        assertLoads(commit, "/page/feedback");
        // The arguments are the form's JSON, the success toast text and the failure text.
        page(commit, "commitFeedback", new JSONObject().put("content", "Cannot log in").toString(), "Thanks", "Not sent");

        // Counted before the list opens, so the check below proves that opening it makes exactly
        // one more MESSAGE_LIST request.
        int lists = server.requests("MESSAGE_LIST").size();
        Intent intent = new Intent().putExtra("EXTRA_REQUEST_PROTOCOL", true);
        FeedbackListActivity list = open(FeedbackListActivity.class, intent);
        assertLoads(list, "/page/feedbacks");
        progress(list);
        assertTrue(waitFor(5000, () -> !server.requests("MESSAGE_RECEIPT").isEmpty()));
        assertEquals(lists + 1, server.requests("MESSAGE_LIST").size());
        // Each DATA row is an array with the message id at 0 and its text at 1; only the one
        // committed message is expected.
        JSONArray rows = new JSONObject((String) page(list, "getAllMessage")).getJSONArray("DATA");
        assertEquals(1, rows.length());
        assertTrue(rows.getJSONArray(0).getString(1).contains("Cannot log in"));
        String id = rows.getJSONArray(0).getString(0);

        page(list, "inDetail", 2, Integer.parseInt(id));
        FeedbackDetailActivity detail = (FeedbackDetailActivity) follow(list);
        assertLoads(detail, "/page/feedback-detail?type=2");
        progress(detail);
        assertTrue(waitFor(5000, () -> !server.requests("MESSAGE_DETAIL").isEmpty()));
        // The detail request names the message picked from the list. id is kept as a string for
        // this check and parsed to int for the bridge calls.
        assertEquals(id, server.requests("MESSAGE_DETAIL").get(0).optString("MESSAGEID"));
        assertTrue(waitFor(5000, () -> detailContains(detail, id, "Cannot log in")));

        EditText input = FeedbackDetailActivity.getInputEdit(detail);
        Button send = FeedbackDetailActivity.getSendButton(detail);
        input.setText("Still failing");
        send.performClick();
        assertTrue(waitFor(5000, () -> !server.requests("MESSAGE_REPLY").isEmpty()));
        assertEquals("Still failing", server.requests("MESSAGE_REPLY").get(0).optString("CONTENT"));
        // The input empties once the reply is sent. The detail is then read once without waiting,
        // so the reply must already be in it.
        assertTrue(waitFor(5000, () -> input.getText().length() == 0));
        assertTrue(((String) page(detail, "getDetail", 2, Integer.parseInt(id))).contains("Still failing"));

        assertLoads(open(FeedbackHelpActivity.class, new Intent()), "/page/feedback-help");
    }

    @Test
    public void emptyReplyIsRefusedAndNothingIsSent() {
        // Opened directly with message id 7 and type 2, leaving the input empty.
        Intent intent = new Intent().putExtra("EXTRA_MSGID", 7).putExtra("EXTRA_TYPE", 2);
        FeedbackDetailActivity detail = open(FeedbackDetailActivity.class, intent);
        FeedbackDetailActivity.getSendButton(detail).performClick();
        settle(200);

        assertEquals(detail.getString(R.string.toast_feedback_empyt), ShadowToast.getTextOfLatestToast());
        assertTrue(FeedbackDetailActivity.getSendButton(detail).isEnabled());
        assertTrue(server.requests("MESSAGE_REPLY").isEmpty());
    }
}
