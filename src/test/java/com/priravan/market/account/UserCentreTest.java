/*
 * Exercises the user centre for a signed-up user: the masked phone number, the points shown after
 * their label, a new avatar from a fake gallery, logging out, and logging in from the centre.
 * Shown texts are read in order, and the text right after a label is taken as that label's value.
 * Native graphics mode lets real bitmaps be encoded, decoded and measured, which the avatar size
 * check needs.
 */
package com.priravan.market.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.azyx.R;
import com.priravan.market.ui.AccountPersonalActivity;
import com.priravan.market.ui.AccountTransactionsActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import unnamed.TaskPointManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User centre: the signed-in user's panel, a new avatar from the gallery, and logging out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest extends AccountTestBase {

    /**
     * Job: the user centre (as MainActivity's avatar opens it) shows the user and the points; a
     * gallery picture is cropped square and uploaded as the avatar; logging out leaves a guest.
     */
    @Test
    public void showsUserTakesAvatarAndLogsOut() throws Exception {
        signUp("13800138006", "secret123");
        AccountPersonalActivity centre = open(AccountPersonalActivity.class, new Intent(context, AccountPersonalActivity.class));
        // The phone number is masked to its first three and last four digits: 13800138006 shows as
        // 138****8006.
        assertTrue(waitFor(5000, () -> texts(root(centre)).contains("138****8006")));
        assertTrue(waitFor(5000, () -> {
            List<String> shown = texts(root(centre));
            return "20".equals(shown.get(shown.indexOf("金币") + 1));
        }));

        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // A fake gallery is registered for the pick intent so the pick button has an activity to
        // start.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(pick, gallery());
        centre.findViewById(R.id.layout_gravatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(centre).getNextStartedActivityForResult();
        // The pick is started for result with request code 10; the result is delivered by hand
        // with a file URI to a 300 by 200 picture.
        assertEquals(10, picking.requestCode);
        shadowOf(centre).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(300, 200))));
        assertTrue(waitFor(5000, () -> "Avatar uploaded".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(prefs.getAvatarUrl().startsWith(server.getBaseUrl() + "/avatar/"));
        try (InputStream in = new URL(prefs.getAvatarUrl()).openStream()) {
            Bitmap avatar = BitmapFactory.decodeStream(in);
            // The uploaded avatar is fetched back from the server and must be 96 by 96, so the 300
            // by 200 picture was cropped square and scaled.
            assertEquals(96, avatar.getWidth());
            assertEquals(96, avatar.getHeight());
        }

        // Logging out needs a dialog confirmation; afterwards a LOGOUT request exists, the centre
        // offers Log in, and the session id is cleared while the land token stays.
        assertTrue(click(root(centre), "退出账号"));
        assertTrue(click(root(ShadowDialog.getLatestDialog()), "OK"));
        assertTrue(waitFor(5000, () -> !server.requests("LOGOUT").isEmpty() && texts(root(centre)).contains("Log in")));
        assertTrue(prefs.hasLandToken());
        assertEquals("", prefs.getUcSid());
    }

    /**
     * Logging in from the user centre runs the day's sign-in: the centre then shows the points the
     * server holds, the start's 20 and the sign-in's 5, counted once.
     */
    @Test
    public void loggingInFromTheCentreCountsTheSignInOnce() throws Exception {
        signUp("13800138007", "secret123");
        prefs.clearLoginInfo();
        AccountPersonalActivity centre = open(AccountPersonalActivity.class, new Intent(context, AccountPersonalActivity.class));
        assertTrue(click(root(centre), "Log in"));
        AccountTransactionsActivity login = (AccountTransactionsActivity) follow(centre);
        ((EditText) login.findViewById(129)).setText("13800138007");
        ((EditText) login.findViewById(113)).setText("secret123");
        login.findViewById(R.id.account_center_immediately_login).performClick();
        assertTrue(waitFor(5000, login::isFinishing));

        // The sign-in's toast comes just before the app adds its points.
        assertTrue(waitFor(5000, () -> "Signed in 1 days: +5 pt".equals(ShadowToast.getTextOfLatestToast())));
        // Both the TaskPointManager total and the shown value must read 25, the start's 20 plus
        // the sign-in's 5.
        assertTrue(waitFor(5000, () -> {
            List<String> shown = texts(root(centre));
            return TaskPointManager.getInstance().getPoints() == 25 && shown.contains("金币")
                    && "25".equals(shown.get(shown.indexOf("金币") + 1));
        }));
    }

    /**
     * A resolvable activity for the pick intent; only package and class names are set.
     */
    private static ResolveInfo gallery() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Picker";
        return gallery;
    }

    /**
     * Writes a solid-colour PNG of the given size into the app's files dir and returns it for the
     * picker result.
     */
    private File photo(int width, int height) throws Exception {
        File file = new File(context.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
