/*
 * Drives the task centre through Robolectric against the base class's stub server, checking the
 * points, toasts, started screens and recorded requests that follow a tap. Each test opens
 * TaskCenterActivity, waits until a task title shows in the list, then taps that row's button. The
 * two signed-in tests call signUp before opening the centre. The guest test skips it, so the list
 * comes through GET_UNLOGIN_TASKINFO and the tap starts the login screen instead of calling the
 * task.
 */
package com.priravan.market.rewards;

import android.app.Activity;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.TaskCenterActivity;
import com.priravan.market.ui.TaskDescriptionActivity;
import com.priravan.market.ui.TaskWellChoosenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.TaskManager;
import unnamed.TaskPointManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task centre: its task list, the daily sign-in, the picks task and a guest's tap. */
public class TaskCentreTest extends RewardsTestBase {

    /**
     * Job: a signed-in user opens the task centre, signs in for the day and earns its points; the
     * task moves from the open tasks to the done ones.
     */
    @Test
    public void dailySignInEarnsPointsAndFinishesTheTask() throws Exception {
        // Signing up first makes the centre load as a signed-in user, so the later tap goes to
        // usertask/signTask rather than to the login screen.
        signUp("13800138101");
        TaskCenterActivity centre = open(TaskCenterActivity.class, intent(TaskCenterActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(centre)).contains("Daily sign-in")));
        // The balance is read only after the list shows, so it is the balance before the tap; with
        // 10 here, the wait below expects 15.
        long before = TaskPointManager.getInstance().getPoints();

        rowButton(root(centre), "Daily sign-in").performClick();
        // The row leaving the open list marks that the sign-in call has answered and the list was
        // redrawn; the request and toast checks below rely on that.
        assertTrue(waitFor(5000, () -> !texts(root(centre)).contains("Daily sign-in")));
        assertEquals(1, last("usertask/signTask").getInt("taskId"));
        assertEquals("Signed in 1 days: +5 pt", ShadowToast.getTextOfLatestToast());
        // Polled, not read once, because the balance may change after the list redraws.
        assertTrue(waitFor(5000, () -> TaskPointManager.getInstance().getPoints() == before + 5));
        // The local task cache, looked up by the id T1, counts one finish for the sign-in task.
        assertEquals(1, TaskManager.getInstance(context).findTask("T1").getFinishedNum());
    }

    /** The picks task opens the picked apps, whose rules item shows the task's remark. */
    @Test
    public void picksTaskListsPickedAppsAndItsRules() throws Exception {
        signUp("13800138102");
        TaskCenterActivity centre = open(TaskCenterActivity.class, intent(TaskCenterActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(centre)).contains("Try the picks")));

        rowButton(root(centre), "Try the picks").performClick();
        // follow builds the activity the centre started, so the cast fails unless the picks row
        // opens TaskWellChoosenActivity.
        TaskWellChoosenActivity picks = (TaskWellChoosenActivity) follow(centre);
        assertTrue(waitFor(5000, () -> texts(root(picks)).contains("Pocket Notes")));
        // The app names must come from a WELL_CHOSEN_APP_LIST answer from the server.
        assertFalse(server.requests("WELL_CHOSEN_APP_LIST").isEmpty());

        assertTrue(tap(text(root(picks), "Rules")));
        Activity rules = follow(picks);
        assertTrue(rules instanceof TaskDescriptionActivity);
        // The rules screen shows the picks task's remark word for word.
        assertTrue(texts(root(rules)).contains("Install any app from the picks list and open it once to earn 20 points."));
    }

    /** A guest sees the tasks through the guest call; doing one asks to log in first. */
    @Test
    public void guestIsAskedToLogInBeforeDoingATask() throws Exception {
        TaskCenterActivity centre = open(TaskCenterActivity.class, intent(TaskCenterActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(centre)).contains("Daily sign-in")));
        // The guest call wraps the usual list call: its first PASSTHROUGH entry names
        // usertask/getTaskList as its PATH.
        assertEquals("usertask/getTaskList", last("GET_UNLOGIN_TASKINFO").getJSONArray("PASSTHROUGH").getJSONObject(0).getString("PATH"));

        rowButton(root(centre), "Daily sign-in").performClick();
        // The login screen must be started for a result, not with a plain start, or this returns
        // null.
        ShadowActivity.IntentForResult login = shadowOf(centre).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(AccountTransactionsActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(12, login.requestCode);
        assertEquals("Log in to do tasks", ShadowToast.getTextOfLatestToast());
        // While the user is a guest, the tap sends no sign-in request at all.
        assertTrue(server.requests("usertask/signTask").isEmpty());
    }
}
