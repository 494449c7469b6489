/*
 * Tests the feedback page's JavaScript bridge and FeedbackInfo's parcel round trip. commit reaches
 * the activity's bridge and calls commitFeedback on a thread of its own, settling until that
 * thread ends so the work it hands back runs before the asserts. Valid JSON must reach
 * COMMIT_FEEDBACK, show the success text as a toast and finish the page. Malformed data must send
 * nothing, show no toast and leave the page open.
 */
package com.priravan.market.web;

import android.content.Intent;

import com.priravan.market.MarketTestBase;
import com.priravan.market.model.FeedbackInfo;
import com.priravan.market.ui.FeedbackCommitActivity;
import com.priravan.market.ui.WebPageBaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends MarketTestBase {

    /** Calls the page's bridge the way the WebView does: on a thread of its own. */
    private static void commit(FeedbackCommitActivity activity, String data) throws InterruptedException {
        FeedbackCommitActivity.JavaScriptInterface bridge =
                (FeedbackCommitActivity.JavaScriptInterface) WebPageBaseActivity.getJsInterface(activity);
        // The second and third arguments are the success and failure texts; the first test expects
        // "Thanks" as the toast.
        Thread page = new Thread(() -> bridge.commitFeedback(data, "Thanks", "Not sent"));
        page.start();
        // Settling while the thread lives, instead of blocking on join, lets work it passes to the
        // main thread run as it arrives.
        while (page.isAlive()) {
            settle(100);
        }
        // A final settle runs whatever the thread handed over just before it ended.
        settle(200);
    }

    @Test
    public void feedbackFromThePageReachesTheServer() throws Exception {
        FeedbackCommitActivity activity = open(FeedbackCommitActivity.class, new Intent());
        commit(activity, new JSONObject().put("content", "Downloads stop at half way").toString());

        assertEquals(1, server.requests("COMMIT_FEEDBACK").size());
        assertTrue(server.requests("COMMIT_FEEDBACK").get(0).toString().contains("Downloads stop at half way"));
        assertEquals("Thanks", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void malformedPageDataSendsNothingAndKeepsThePage() throws Exception {
        FeedbackCommitActivity activity = open(FeedbackCommitActivity.class, new Intent());
        commit(activity, "not json");

        assertTrue(server.requests("COMMIT_FEEDBACK").isEmpty());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedbackKeepsItsRepliesAndReadStateThroughAParcel() {
        FeedbackInfo feedback = new FeedbackInfo();
        feedback.setId("7");
        feedback.setReplied(true);
        feedback.setRead(true);
        feedback.setDate("2024-05-01 10:00");
        feedback.setReplyCount(3);
        feedback.setUnreadCount(2);
        // throughParcel writes the object and reads it back through CREATOR, so every field
        // checked must survive writeToParcel and CREATOR in matching order.
        FeedbackInfo received = (FeedbackInfo) throughParcel(feedback, FeedbackInfo.CREATOR);

        assertEquals("7", received.getId());
        assertTrue(received.isReplied());
        assertTrue(received.isRead());
        assertEquals("2024-05-01 10:00", received.getDate());
        assertEquals(3, received.getReplyCount());
        assertEquals(2, received.getUnreadCount());
    }
}
