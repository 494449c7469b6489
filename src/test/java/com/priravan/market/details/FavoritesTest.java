/*
 * Robolectric tests that drive the favourites flow against the test server from DetailsTestBase.
 * The first test registers an account and signs it out. It then sends the details page's favourite
 * button through the login screen, whose result is handed back to the details page before
 * SUBMIT_PREFERENCES goes out. A delete from the favourites screen then passes through the row's
 * confirm dialog and sends DEL_PREFERENCES. The second test seeds a favourite with the request
 * class alone, checks the screen's full-list sync, and shows that an app with a negative id is
 * refused while the synced one stays.
 */
package com.priravan.market.details;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.azyx.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.FavoritesInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MyFavoritesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountService;
import unnamed.AppPrefs;
import unnamed.ConfigSyncRequest2;
import unnamed.SubmitPreferencesRequest;
import unnamed.TaskSyncInfo;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: added from the details page (SUBMIT_PREFERENCES), listed and removed on the favourites page. */
public class FavoritesTest extends DetailsTestBase {

    @Before
    public void accountSite() {
        // The start's config sync hands out the account API's app key; a guest is signed out.
        AppPrefs.getInstance(app).clearLoginInfo();
        // Asserting 200 here stops the test at once if the sync fails, instead of failing later
        // inside the account calls.
        assertEquals(200, new ConfigSyncRequest2(app).execute());
    }

    @Test
    public void aSignedInFavouriteIsListedAndRemoved() throws Exception {
        // The second element of submitForm's result is used as the code, passed twice to register.
        // The first element of register's result is its status string.
        String code = AccountService.submitForm(app, "13800138020", "0", "", "")[1];
        assertEquals("200", AccountService.register(app, "13800138020", code, code, "secret123", "")[0]);
        // Registering leaves the account signed in; clearing the login again is what makes the
        // first favourite click below take the login path.
        AppPrefs.getInstance(app).clearLoginInfo();

        AppDetailsActivity details = open(AppDetailsActivity.class, AppDetailsTest.detailsIntent(1, 1001, "org.example.notes"));
        assertTrue(waitFor(5000, () -> shows(details, "Author: Quill Labs")));
        // Signed out, the favourite button asks for the login screen first.
        details.findViewById(R.id.add_fav_btn).performClick();
        // The intent is kept so that receiveResult below can be matched to this same request.
        Intent asked = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(AccountTransactionsActivity.class.getName(), asked.getComponent().getClassName());
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, asked);
        ((EditText) login.findViewById(129)).setText("13800138020");
        ((EditText) login.findViewById(113)).setText("secret123");
        login.findViewById(R.id.account_center_immediately_login).performClick();
        // Only once the login screen is finishing are its result code and intent read, so both are
        // already set.
        assertTrue(waitFor(5000, login::isFinishing));
        // Robolectric does not hand results back on its own; this feeds the login's result into
        // the details page, which then carries on with the favourite.
        shadowOf(details).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The favourite also completes a reward task, whose points toast may follow right after the tip.
        assertTrue(waitFor(5000, () -> ShadowToast.showedToast(app.getString(R.string.add_favorites_success_tip))));
        // The first recorded SUBMIT_PREFERENCES carries the id of the page that was opened, 1001.
        assertEquals(1001, server.requests("SUBMIT_PREFERENCES").get(0).getLong("ID"));
        assertTrue(AppManager.getInstance(app).isFavorite("org.example.notes"));
        // Signed in now, a second favourite goes straight out.
        AppDetailsActivity second = open(AppDetailsActivity.class, AppDetailsTest.detailsIntent(1, 1003, "org.example.tunes"));
        assertTrue(waitFor(5000, () -> shows(second, "Author: Loud Owl")));
        second.findViewById(R.id.add_fav_btn).performClick();
        // The second click is not routed through login, so the test only waits for the favourite
        // to be stored.
        assertTrue(waitFor(5000, () -> AppManager.getInstance(app).isFavorite("org.example.tunes")));

        MyFavoritesActivity favourites = open(MyFavoritesActivity.class, new Intent(app, MyFavoritesActivity.class));
        assertTrue(waitFor(5000, () -> shows(favourites, "Pocket Notes") && shows(favourites, "Tune Box")));
        // Neither package was installed in this test, so the uninstalled group label is expected.
        assertTrue(shows(favourites, app.getString(R.string.uninstalled)));

        ListView list = find(favourites.getWindow().getDecorView(), ListView.class);
        View row = withText(list, "Pocket Notes");
        // Climbs from the label up to the list's direct child, because indexOfChild and
        // performItemClick need the row itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The adapter position is the child index plus the first visible position; for example,
        // child 0 with position 2 at the top gives position 2.
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        row.findViewById(R.id.btn_delete).performClick();
        // The delete opens a confirm dialog, which is read as the latest dialog Robolectric
        // recorded.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(confirm).contains(app.getString(R.string.favorites_del_msg)));
        withText(confirm, app.getString(R.string.ok)).performClick();
        // Waits for the request to reach the server, because get(0) below would throw on an empty
        // list.
        assertTrue(waitFor(5000, () -> !server.requests("DEL_PREFERENCES").isEmpty()));
        assertEquals("org.example.notes", server.requests("DEL_PREFERENCES").get(0).getJSONArray("PKGS").getString(0));
        assertTrue(waitFor(5000, () -> !AppManager.getInstance(app).isFavorite("org.example.notes")));
        // The other favourite stays listed in its group.
        assertTrue(waitFor(5000, () -> !shows(favourites, "Pocket Notes") && shows(favourites, "Tune Box")));
        assertTrue(shows(favourites, app.getString(R.string.uninstalled)));
    }

    @Test
    public void theListSyncsFromTheServerAndAnAppItDoesNotKnowIsRefused() throws Exception {
        // Added on another device.
        new SubmitPreferencesRequest(app).setParams(1003L, "org.example.tunes", "0.7", new JSONObject())
                .setResponseArgs(new ArrayList<Object>(), new TaskSyncInfo()).execute();
        // Opening the screen makes the app fetch the list, which brings in the favourite sent just
        // above.
        MyFavoritesActivity favourites = open(MyFavoritesActivity.class, new Intent(app, MyFavoritesActivity.class));
        assertTrue(waitFor(5000, () -> shows(favourites, "Tune Box")));
        // No sync stored yet: the whole list is asked for.
        assertEquals(1, server.requests("GET_ALL_PREFERENCES").get(0).getInt("REQ_SYNC"));

        // An installed app that the market does not list (as from the installed apps page).
        FavoritesInfo local = new FavoritesInfo();
        // A negative id is set on purpose; the test expects the add to be refused for it.
        local.setAid(-7);
        local.setPackageName("org.example.homemade");
        local.setAppName("Homemade");
        // The activity is passed as the context, with an empty string as the last argument.
        AppManager.getInstance(app).addFavoriteAsync(favourites, local, "");
        // The refusal is seen only as the retry toast, whose text is compared with the resource
        // string.
        assertTrue(waitFor(5000, () -> app.getString(R.string.network_retry).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AppManager.getInstance(app).isFavorite("org.example.homemade"));
        // The refused add leaves the synced favourite in place.
        assertTrue(AppManager.getInstance(app).isFavorite("org.example.tunes"));
    }
}
