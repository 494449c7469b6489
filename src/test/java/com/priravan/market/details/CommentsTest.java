/*
 * Checks the comments tab and the comment form. install puts a version of the app into the shadow
 * package manager, so the form sends its version name with the comment. The posting test runs the
 * whole path: open the form from the details page, rate, write, confirm the covering notice, then
 * hand the form's result back to the details page and check its list. openForm opens the form
 * directly for the tests of the rating scale, the checks on empty input and the draft that a back
 * press returns.
 */
package com.priravan.market.details;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.azyx.R;
import com.priravan.market.model.AppCommentInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.PostCommentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments tab (SOFT_COMMENTS_LIST) and the comment form (SOFT_COMMENT). */
public class CommentsTest extends DetailsTestBase {

    private void install(String pkg, int versionCode, String versionName) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = versionName;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // FLAG_INSTALLED and a sourceDir under the cache directory, for which the base class
        // registers disk stats.
        pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        pi.applicationInfo.sourceDir = new java.io.File(app.getCacheDir(), pkg + ".apk").getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void anInstalledAppGetsACommentThatTheListShows() throws Exception {
        // Version name 1.2 is what the form later sends as LOCAL_VNAME.
        install("org.example.notes", 12, "1.2");
        AppDetailsActivity details = open(AppDetailsActivity.class, AppDetailsTest.detailsIntent(1, 1001, "org.example.notes"));
        assertTrue(waitFor(5000, () -> shows(details, "Author: Quill Labs")));
        details.initViews().selectTab(1);
        assertTrue(waitFor(5000, () -> shows(details, "Simple and fast.")));

        details.findViewById(R.id.btn_comment).performClick();
        // follow opens the form that the comment button started.
        PostCommentActivity form = (PostCommentActivity) follow(details);
        ((RatingBar) form.findViewById(R.id.rat_rating)).setRating(4);
        ((EditText) form.findViewById(R.id.edit_content)).setText("Handy for lists.");
        form.findViewById(R.id.btn_submit).performClick();
        // A comment replaces the user's earlier one, which the form asks to confirm.
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(notice).contains(app.getString(R.string.comment_covered)));
        // The form posts only after the notice is confirmed with OK.
        withText(notice, app.getString(R.string.ok)).performClick();
        assertTrue(waitFor(5000, form::isFinishing));
        assertTrue(waitFor(5000, () -> ShadowToast.showedToast(app.getString(R.string.commit_success))));
        JSONObject sent = server.requests("SOFT_COMMENT").get(0);
        assertEquals(1001, sent.getLong("ID"));
        assertEquals("Handy for lists.", sent.getString("COMMENT_CONTENT"));
        // Stars are doubled on a scale of 10: 4 stars become 8.
        assertEquals(8, sent.getInt("SOFT_STAR"));
        assertEquals("1.2", sent.getString("LOCAL_VNAME"));

        // The form's result goes back to the details page, whose list shows the comment at once.
        assertEquals(100, shadowOf(form).getResultCode());
        // Robolectric does not pass results between activities, so the form's result intent is
        // handed to the details page by hand, with the intent that started the form.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, 100,
                shadowOf(form).getResultIntent());
        assertTrue(waitFor(3000, () -> shows(details, "Handy for lists.")));

        // Another visit lists it from the server, as four stars.
        AppDetailsActivity again = open(AppDetailsActivity.class, AppDetailsTest.detailsIntent(1, 1001, "org.example.notes"));
        assertTrue(waitFor(5000, () -> shows(again, "Author: Quill Labs")));
        again.initViews().selectTab(1);
        assertTrue(waitFor(5000, () -> shows(again, "Handy for lists.")));
    }

    /** The comment form for app 1001, opened as the details page opens it. */
    private PostCommentActivity openForm() {
        // A local name that keeps the field app, the application, in view.
        AppInfo app1001 = new AppInfo();
        app1001.setAid(1001);
        app1001.setPackageName("org.example.notes");
        Intent intent = new Intent(app, PostCommentActivity.class);
        // The form reads its app from the "item" extra.
        intent.putExtra("item", app1001);
        return open(PostCommentActivity.class, intent);
    }

    @Test
    public void aHalfStarIsPostedAndKept() throws Exception {
        PostCommentActivity form = openForm();
        ((RatingBar) form.findViewById(R.id.rat_rating)).setRating(3.5f);
        ((EditText) form.findViewById(R.id.edit_content)).setText("Good, not great.");
        form.findViewById(R.id.btn_submit).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok)).performClick();
        assertTrue(waitFor(5000, form::isFinishing));
        // Three and a half stars are 7 of 10, in the request and in the comment the list shows.
        assertEquals(7, server.requests("SOFT_COMMENT").get(0).getInt("SOFT_STAR"));
        AppCommentInfo posted = shadowOf(form).getResultIntent().getParcelableExtra("item");
        assertEquals(3.5f, posted.getRating(), 0f);
    }

    @Test
    public void theFormWantsStarsAndTextAndKeepsAnUnpostedDraft() {
        PostCommentActivity form = openForm();
        EditText text = form.findViewById(R.id.edit_content);

        text.setText("No stars given.");
        form.findViewById(R.id.btn_submit).performClick();
        // With text but no rating, the rating check fails first.
        assertEquals(app.getString(R.string.comment_rating_is_null), ShadowToast.getTextOfLatestToast());

        ((RatingBar) form.findViewById(R.id.rat_rating)).setRating(3);
        // Blank text counts as empty.
        text.setText("   ");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.comment_content_is_null), ShadowToast.getTextOfLatestToast());
        // settle lets any request posted on the way arrive before the test checks that none was
        // sent.
        settle(300);
        assertTrue(server.requests("SOFT_COMMENT").isEmpty());

        text.setText("Maybe later.");
        // A back press with unposted text returns code 101 and the draft.
        form.onBackClick();
        assertEquals(101, shadowOf(form).getResultCode());
        AppCommentInfo draft = shadowOf(form).getResultIntent().getParcelableExtra("item");
        // The typed text comes back in the field that getUserName reads, with the rating of 3
        // kept.
        assertEquals("Maybe later.", draft.getUserName());
        assertEquals(3f, draft.getRating(), 0f);
    }
}
