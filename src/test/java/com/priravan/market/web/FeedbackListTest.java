package com.priravan.market.web;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.azyx.R;
import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.FeedbackCommitActivity;
import com.priravan.market.ui.FeedbackCommitActivity$JavaScriptInterface;
import com.priravan.market.ui.FeedbackDetailActivity;
import com.priravan.market.ui.FeedbackListActivity;
import com.priravan.market.ui.WebPageBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackListTest extends MarketTestBase {

    /** Calls a method of the page's bridge the way the WebView does: on a thread of its own. */
    private static Object page(WebPageBaseActivity activity, String name, Object... args) throws Exception {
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
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        while (thread.isAlive()) {
            settle(100);
        }
        return result.get();
    }

    /** Whether the page's getDetail answer holds the text. */
    private static boolean detailContains(FeedbackDetailActivity detail, String id, String text) {
        try {
            return ((String) page(detail, "getDetail", 2, Integer.parseInt(id))).contains(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The WebView's progress callback, which starts the page's own loading. */
    private static void progress(WebPageBaseActivity activity) {
        WebView web = activity.webContainer.getWebView();
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }

    @Test
    public void listOpensTheMessageAndTheReplyReachesTheServer() throws Exception {
        FeedbackCommitActivity commit = open(FeedbackCommitActivity.class, new Intent());
        page(commit, "commitFeedback", new JSONObject().put("content", "Cannot log in").toString(), "Thanks", "Not sent");

        Intent intent = new Intent().putExtra("EXTRA_REQUEST_PROTOCOL", true);
        FeedbackListActivity list = open(FeedbackListActivity.class, intent);
        progress(list);
        assertTrue(waitFor(5000, () -> !server.requests("MESSAGE_RECEIPT").isEmpty()));
        assertEquals(1, server.requests("MESSAGE_LIST").size());
        JSONArray rows = new JSONObject((String) page(list, "getAllMessage")).getJSONArray("DATA");
        assertEquals(1, rows.length());
        assertTrue(rows.getJSONArray(0).getString(1).contains("Cannot log in"));
        String id = rows.getJSONArray(0).getString(0);

        page(list, "inDetail", 2, Integer.parseInt(id));
        FeedbackDetailActivity detail = (FeedbackDetailActivity) follow(list);
        progress(detail);
        assertTrue(waitFor(5000, () -> !server.requests("MESSAGE_DETAIL").isEmpty()));
        assertEquals(id, server.requests("MESSAGE_DETAIL").get(0).optString("MESSAGEID"));
        assertTrue(waitFor(5000, () -> detailContains(detail, id, "Cannot log in")));

        EditText input = FeedbackDetailActivity.getInputEdit(detail);
        Button send = FeedbackDetailActivity.getSendButton(detail);
        input.setText("Still failing");
        send.performClick();
        assertTrue(waitFor(5000, () -> !server.requests("MESSAGE_REPLY").isEmpty()));
        assertEquals("Still failing", server.requests("MESSAGE_REPLY").get(0).optString("CONTENT"));
        assertTrue(waitFor(5000, () -> input.getText().length() == 0));
        assertTrue(((String) page(detail, "getDetail", 2, Integer.parseInt(id))).contains("Still failing"));
    }

    @Test
    public void emptyReplyIsRefusedAndNothingIsSent() {
        Intent intent = new Intent().putExtra("EXTRA_MSGID", 7).putExtra("EXTRA_TYPE", 2);
        FeedbackDetailActivity detail = open(FeedbackDetailActivity.class, intent);
        FeedbackDetailActivity.getSendButton(detail).performClick();
        settle(200);

        assertEquals(detail.getString(R.string.toast_feedback_empyt), ShadowToast.getTextOfLatestToast());
        assertTrue(FeedbackDetailActivity.getSendButton(detail).isEnabled());
        assertTrue(server.requests("MESSAGE_REPLY").isEmpty());
    }
}
