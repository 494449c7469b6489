/*
 * Drives the screens that open from the main screen's tabs, banners and shortcuts against the
 * replacement server, checking both what each screen shows and the fields of the request it sent.
 * Most tests open the main screen, then click a text or hand a launch JSON to LaunchRouter, follow
 * the started activity with next and read its texts. The parcel tests instead build model objects
 * directly and round-trip them through throughParcel. Each test starts a fresh server, so the
 * requests it checks are only those sent during that test.
 */
package com.priravan.market.browse;

import android.app.Activity;
import android.content.Intent;

import com.priravan.market.model.CategoryInfo;
import com.priravan.market.model.CategoryTag;
import com.priravan.market.model.LaunchActionInfo;
import com.priravan.market.model.LaunchCommonInfo;
import com.priravan.market.model.LaunchWebInfo;
import com.priravan.market.ui.BannerThemeActivity;
import com.priravan.market.ui.CategoryDetailActivity;
import com.priravan.market.ui.EbookCategoryActivity;
import com.priravan.market.ui.FirstReleaseActivity;
import com.priravan.market.ui.GameFastAscendActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.SubjectCategoryActivity;
import com.priravan.market.ui.SubjectDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.AppPrefs;
import unnamed.DownloadManager2;
import unnamed.LaunchRouter;
import unnamed.RequestType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens reached from the tabs. */
public class BrowseScreensTest extends BrowseTestBase {

    /** Hands a server launch description to the router, as a banner or shortcut click does. */
    private static void launch(MainActivity main, String json) {
        // LaunchRouter is reached through its singleton, which dropSingletons clears between
        // processes; parseLaunchInfo turns the JSON's LAUNCH object into a launch info, and
        // dispatchLaunch starts the matching screen from main, which the tests then read back with
        // next.
        LaunchRouter router = LaunchRouter.getInstance();
        router.dispatchLaunch(router.parseLaunchInfo(json), main, 0, null);
    }

    @Test
    public void categoryAndTagClicksListTheirApps() throws Exception {
        MainActivity main = openMain();
        // showPage(1, 1) switches to the page that lists the categories, the same page the apps
        // tab test checks for Tools and Office; the texts must be shown before a click can find
        // them.
        main.showPage(1, 1);
        assertShows(main, "Tools", "Office");
        clickText(main, "Tools");
        Activity tools = next(main, CategoryDetailActivity.class);
        assertShows(tools, "File Keeper", "Pocket Notes");
        // Clicking the category itself sends TAG_APP_LIST with CATEGORY_ID 1, TAG_ID 0 and ORDER
        // 1; clicking the Office tag below sends that tag's id 12 instead.
        JSONObject hot = sent("TAG_APP_LIST");
        assertEquals(1, hot.optInt("CATEGORY_ID"));
        assertEquals(0, hot.optInt("TAG_ID"));
        assertEquals(1, hot.optInt("ORDER"));

        // Both clicks start from main, so next must see the second activity main started; the
        // Office tag lists only Pocket Notes, one of the two apps in Tools.
        clickText(main, "Office");
        Activity office = next(main, CategoryDetailActivity.class);
        assertShows(office, "Pocket Notes");
        assertEquals(12, sent("TAG_APP_LIST").optInt("TAG_ID"));
    }

    @Test
    public void labelCategoryAndTagKeepTheirRequestTypeThroughAParcel() {
        // The tag rides inside the category's item list, so the round trip checks that nested
        // items come back as CategoryTag with their own name and request type, not only the outer
        // category's fields.
        CategoryTag tag = new CategoryTag();
        tag.setId(12);
        tag.setName("Office");
        tag.setRequestType(RequestType.REQUEST_FORM_LABLE.getCode());
        CategoryInfo category = new CategoryInfo();
        category.setId(1);
        category.setRequestType(RequestType.REQUEST_FORM_LABLE.getCode());
        category.setItems(Collections.singletonList(tag));
        // throughParcel writes with writeToParcel and reads back with CREATOR, so a field that the
        // pair writes but does not read back, or reads in another order, shows up as a wrong id,
        // name or request type.
        CategoryInfo received = (CategoryInfo) throughParcel(category, CategoryInfo.CREATOR);

        assertEquals(1, received.getId());
        assertEquals(RequestType.REQUEST_FORM_LABLE.getCode(), received.getRequestType());
        // The cast throws ClassCastException if the items are rebuilt as any type other than
        // CategoryTag.
        CategoryTag receivedTag = (CategoryTag) received.getItems().get(0);
        assertEquals("Office", receivedTag.getName());
        assertEquals(RequestType.REQUEST_FORM_LABLE.getCode(), receivedTag.getRequestType());
    }

    @Test
    public void subjectsListTheirApps() throws Exception {
        MainActivity main = openMain();
        // The FLG value makes the router open SubjectCategoryActivity; TITLE is shown as the
        // screen's title, and CATEGORY_ID is passed on to SUBJECT_LIST as the string "1".
        launch(main, "{LAUNCH:{FLG:29360128,PARAM:{TITLE:'Subjects',CATEGORY_ID:'1'}}}");
        Activity subjects = next(main, SubjectCategoryActivity.class);
        assertShows(subjects, "Subjects", "Brain games", "Reading corner");
        assertEquals("1", sent("SUBJECT_LIST").optString("CATEGORY_ID"));

        clickText(subjects, "Brain games");
        Activity brain = next(subjects, SubjectDetailActivity.class);
        assertShows(brain, "Think before you move", "1200 views", "Block Logic", "Word Hunt");
        // Opening a subject sends SOFT_SUBJECT_ALL_LIST with that subject's ID as a number, and
        // the detail screen shows its description, view count and apps.
        assertEquals(1, sent("SOFT_SUBJECT_ALL_LIST").optInt("ID"));
    }

    /** A download's state change while the subjects show refreshes their rows and keeps the screen. */
    @Test
    public void subjectsStayShownThroughADownloadEvent() throws Exception {
        MainActivity main = openMain();
        launch(main, "{LAUNCH:{FLG:29360128,PARAM:{TITLE:'Subjects',CATEGORY_ID:'1'}}}");
        Activity subjects = next(main, SubjectCategoryActivity.class);
        assertShows(subjects, "Brain games", "Reading corner");

        // Reports a state change for download id 1 through the download manager's singleton;
        // settle(300) runs the main looper so the change is delivered, after which both subject
        // rows must still be shown.
        DownloadManager2.getInstance(subjects).notifyBatchState(new long[] {1}, 3);
        settle(300);
        assertShows(subjects, "Brain games", "Reading corner");
    }

    @Test
    public void bannerAndPromotionListsShowTheirApps() throws Exception {
        MainActivity main = openMain();
        // Readers' picks is a banner on the home tab; clicking it opens BannerThemeActivity, which
        // sends BANNER_APP_LIST with BANNER_ID as the string "3".
        assertShows(main, "Readers' picks");
        clickText(main, "Readers' picks");
        Activity picks = next(main, BannerThemeActivity.class);
        assertShows(picks, "Page Turner", "Daily Brief", "Pocket Notes");
        assertEquals("3", sent("BANNER_APP_LIST").optString("BANNER_ID"));

        // These launches need no click: the FLG value alone picks the screen, and the
        // GameFastAscendActivity launch carries no PARAM at all, yet still shows both of its
        // sections.
        launch(main, "{LAUNCH:{FLG:2490368,PARAM:{TITLE:'First release'}}}");
        Activity first = next(main, FirstReleaseActivity.class);
        assertShows(first, "First release", "Star Hopper", "Daily Brief");
        assertEquals(1, sent("FIRST_RELEASE_LIST").optInt("TYPE"));

        launch(main, "{LAUNCH:{FLG:1703936}}");
        Activity fast = next(main, GameFastAscendActivity.class);
        assertShows(fast, "Fresh this month", "Star Hopper", "Climbing fast", "Sky Realms");
        sent("NEW_PROMINENT_LIST");
    }

    /** A web page's, an event page's and a subject's launch, as a banner carries them through a parcel, keep what opens the page. */
    @Test
    public void webAndEventLaunchesKeepTheirPageThroughAParcel() {
        LaunchRouter router = LaunchRouter.getInstance();
        // parseLaunchInfo returns a different launch info type for each FLG value, so each cast
        // here fails if the router maps the flag to another type.
        LaunchWebInfo web = (LaunchWebInfo) router.parseLaunchInfo("{LAUNCH:{FLG:65552,PARAM:{TITLE:'About',URL:'http://example.org/about',OPEN_MODE:1}}}");
        LaunchWebInfo receivedWeb = (LaunchWebInfo) throughParcel(web, LaunchWebInfo.CREATOR);
        assertEquals("http://example.org/about", receivedWeb.getUrl());
        assertEquals(1, receivedWeb.getOpenMode());
        assertEquals("About", receivedWeb.getTitle());

        // ACTIVITY_ID, ACTIVITY_NAME and ACTIVITY_URL come back through the parcel as getId,
        // getName and getUrl.
        LaunchActionInfo event = (LaunchActionInfo) router.parseLaunchInfo(
                "{LAUNCH:{FLG:1507328,PARAM:{ACTIVITY_ID:1,ACTIVITY_NAME:'Summer puzzle contest',ACTIVITY_URL:'http://example.org/activity/1'}}}");
        LaunchActionInfo receivedEvent = (LaunchActionInfo) throughParcel(event, LaunchActionInfo.CREATOR);
        assertEquals(1, receivedEvent.getId());
        assertEquals("Summer puzzle contest", receivedEvent.getName());
        assertEquals("http://example.org/activity/1", receivedEvent.getUrl());

        LaunchCommonInfo subject = (LaunchCommonInfo) router.parseLaunchInfo("{LAUNCH:{FLG:1376256,PARAM:{SUBJECT_ID:7,SUBJECT_NAME:'Puzzle week'}}}");
        // The key is set after parsing, so the round trip is checked to carry a value set on the
        // object, not only the ones parsed from JSON.
        subject.setKey("SUBJECT_LIST");
        LaunchCommonInfo receivedSubject = (LaunchCommonInfo) throughParcel(subject, LaunchCommonInfo.CREATOR);
        assertEquals("Puzzle week", receivedSubject.getName());
        assertEquals("SUBJECT_LIST", receivedSubject.getKey());
    }

    @Test
    public void bookshelfShortcutOpensTheEbookCategory() throws Exception {
        // An earlier start stores GET_CONFIG's EBOOK_CATEGORY_ID (the catalogue's 3); the shortcut opens that category.
        openMain();
        // waitFor runs the main looper for up to 15 s because the start's GET_CONFIG answer is
        // stored by background work; the shortcut has a category to open only once the stored id
        // is 3.
        assertTrue(waitFor(15000, () -> AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getEbookCategoryId() == 3));
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("EXTRA_TO_EBOOK", true);
        // A second MainActivity built with EXTRA_TO_EBOOK goes on to EbookCategoryActivity, whose
        // SOFT_CATEGORY_ALL_LIST request carries the stored id 3 and ORDER 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shortcut).setup().get();
        Activity books = next(main, EbookCategoryActivity.class);
        assertShows(books, "Popular", "Newest", "Page Turner", "Daily Brief");
        JSONObject hot = sent("SOFT_CATEGORY_ALL_LIST");
        assertEquals(1, hot.optInt("ORDER"));
        assertEquals(3, hot.optInt("ID"));
    }

    @Test
    public void unknownSubjectOrBannerShowsRetryOrNothing() throws Exception {
        MainActivity main = openMain();
        // SUBJECT_ID is given as the string '99' here while the request sent carries it as the
        // number 99; the server does not know that subject.
        launch(main, "{LAUNCH:{FLG:1376256,PARAM:{SUBJECT_ID:'99',SUBJECT_NAME:'Gone'}}}");
        Activity gone = next(main, SubjectDetailActivity.class);
        // The server answers 410: the screen offers a retry.
        assertShows(gone, "Gone", "Retry");
        assertEquals(99, sent("SOFT_SUBJECT_ALL_LIST").optInt("ID"));

        // An unknown banner id shows its title with Refresh, where the failed subject request
        // above offered Retry.
        launch(main, "{LAUNCH:{FLG:25165824,PARAM:{ID:'99',TITLE:'Empty'}}}");
        Activity empty = next(main, BannerThemeActivity.class);
        assertShows(empty, "Empty", "Refresh");
    }
}
